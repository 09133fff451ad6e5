/*
 * Holds the handlers subscribed to one event name and delivers parameters to them in subscription
 * order. FireEvent and FireEventToWorkThread wrap InvokeParas in a UIMessageObject and hand an
 * action to the main-thread manager, which later invokes every handler with this collection as
 * sender. The other two Fire methods call the handlers directly on the calling thread.
 */
package z012.java.ui;

import java.util.ArrayList;
import java.util.List;

import z012.externaladapter.ExternalCommandMgr;
import z012.java.localext.IMainThreadAction;
import z012.java.localext.InvokeParas;

public class UIMessageCollection {

	List<IMessageEvent> MessageCollection = new ArrayList<IMessageEvent>();

	public void SubscibeEvent(IMessageEvent _messageEvent) {
		this.MessageCollection.add(_messageEvent);
	}

	public void FireObject(String eventName, Object _paras) {
		for (IMessageEvent _messageEvent : this.MessageCollection) {
			// Here the sender is the event name string, unlike the other delivery paths, which
			// pass the collection.
			_messageEvent.HandleUIMessageEvent(eventName, _paras);
		}
	}

	public void FireEvent(InvokeParas _paras) {
		// When no main-thread manager is set, the event is dropped without reaching any handler.
		if (ExternalCommandMgr.Instance().MyMainThreadMgr != null) {
			ExternalCommandMgr.Instance().MyMainThreadMgr.RunInMainThread(new Class_UIMessageEvent(
					this), new UIMessageObject(_paras));
		}
	}

	public void FireEventToWorkThread(InvokeParas _paras) {
		if (ExternalCommandMgr.Instance().MyMainThreadMgr != null) {
			ExternalCommandMgr.Instance().MyMainThreadMgr
					.RunInWorkThread(
							new Class_UIMessageEvent(this),
							new UIMessageObject(_paras));
		}
	}

	public void FireEventFromUI(UIMessageObject _paras) {
		for (IMessageEvent _messageEvent : this.MessageCollection) {
			_messageEvent.HandleUIMessageEvent(this, _paras);
		}
	}

	class Class_UIMessageEvent implements IMainThreadAction {
		private UIMessageCollection UIMessageCollection;

		public Class_UIMessageEvent(UIMessageCollection _collection) {
			this.UIMessageCollection = _collection;
		}

		@Override
		public void InvokeMainThreadAction(Object paras) {
			UIMessageObject _paras=(UIMessageObject) paras;
			for (IMessageEvent _messageEvent : this.UIMessageCollection.MessageCollection) {
				_messageEvent.HandleUIMessageEvent(this.UIMessageCollection, _paras);
			}
		}
	}
}
