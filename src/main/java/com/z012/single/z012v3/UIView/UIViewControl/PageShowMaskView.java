/*
 * Shows a mask view carrying the message's Text, first hiding and dropping any existing mask so
 * that UIViewMgr refers to a single mask.
 */
package com.z012.single.z012v3.UIView.UIViewControl;

import com.z012.single.z012v3.UIView.MaskView.UIMaskView;
import com.z012.single.z012v3.UIView.UIViewMgr;

import z012.java.ui.IMessageEvent;
import z012.java.ui.UIMessageObject;

public class PageShowMaskView implements IMessageEvent {

	@Override
	public void HandleUIMessageEvent(Object sender, Object paras) {
		UIMessageObject e = (UIMessageObject)paras;
		
		if(UIViewMgr.Instance().UIMaskView!=null){
			UIViewMgr.Instance().UIMaskView.HideView();
			UIViewMgr.Instance().UIMaskView=null;
		}
		UIViewMgr.Instance().UIMaskView = new UIMaskView();
		UIViewMgr.Instance().UIMaskView.ShowView();
		UIViewMgr.Instance().UIMaskView.ShowMessage(e.GetValue("Text"));
	}

}
