/*
 * Applies a single Item/Value setting to the current content frame by wrapping it in a new
 * UIMessageObject for SetFrameModel; nothing happens when no frame is current.
 */
package com.z012.single.z012v3.UIView.UIViewControl;

import com.z012.single.z012v3.UIView.AppFrameView;
import com.z012.single.z012v3.UIView.UIViewMgr;

import z012.java.ui.IMessageEvent;
import z012.java.ui.UIMessageObject;

public class PageConfigFrame implements IMessageEvent {

	@Override
	public void HandleUIMessageEvent(Object sender, Object paras) {
		UIMessageObject e = (UIMessageObject)paras;
		
		AppFrameView _currentFrameView = UIViewMgr.Instance().CurrentAppContentViewFrame;
		if(_currentFrameView != null){
			String _item = e.GetValue("Item");
			String _value = e.GetValue("Value");
			
			UIMessageObject _messageObject = new UIMessageObject();
			_messageObject.SetValue(_item, _value);
			
			_currentFrameView.SetFrameModel(_messageObject);
		}
	}
}
