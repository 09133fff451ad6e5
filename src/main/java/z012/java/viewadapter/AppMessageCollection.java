/*
 * Handlers for one application event name, kept in a Vector in subscription order. FireEvent and
 * FireEventToWorkThread hand an action to the main-thread manager, which later calls each handler
 * with this collection as sender and the parameters unchanged. FireEventFromUI calls the handlers
 * directly on the caller's thread.
 */
package z012.java.viewadapter;

import java.util.List;
import java.util.Vector;

import z012.externaladapter.ExternalCommandMgr;
import z012.java.localext.IMainThreadAction;

public class AppMessageCollection {

	List<IAppEvent> MessageCollection = new Vector<IAppEvent>();

	public void SubscibeEvent(IAppEvent _messageEvent) {
		this.MessageCollection.add(_messageEvent);
	}

	public void FireEvent(Object _paras) {
		// If the main-thread manager is unset, the event is dropped and no handler runs.
		if (ExternalCommandMgr.Instance().MyMainThreadMgr != null) {
			ExternalCommandMgr.Instance().MyMainThreadMgr
					.RunInMainThread(new Class_UIMessageEvent(this), _paras);
		}
	}

	public void FireEventToWorkThread(Object _paras) {
		if (ExternalCommandMgr.Instance().MyMainThreadMgr != null) {
			ExternalCommandMgr.Instance().MyMainThreadMgr.RunInWorkThread(
					new Class_UIMessageEvent(this), _paras);
		}
	}

	public void FireEventFromUI(Object _paras) {
		for (IAppEvent _messageEvent : this.MessageCollection) {
			_messageEvent.HandleAppMessageEvent(this, _paras);
		}
	}

	class Class_UIMessageEvent implements IMainThreadAction {
		private AppMessageCollection AppMessageCollection;

		public Class_UIMessageEvent(AppMessageCollection _collection) {
			this.AppMessageCollection = _collection;
		}

		@Override
		public void InvokeMainThreadAction(Object _paras) {
			for (IAppEvent _messageEvent : this.AppMessageCollection.MessageCollection) {
				_messageEvent.HandleAppMessageEvent(
						this.AppMessageCollection, _paras);
			}
		}
	}
}
