/*
 * Hides the shared mask view if one is showing and clears the reference, so that PageShowMaskView
 * creates a fresh one.
 */
package com.z012.single.z012v3.UIView.UIViewControl;

import com.z012.single.z012v3.UIView.UIViewMgr;

import z012.java.ui.IMessageEvent;

public class PageHideMaskView implements IMessageEvent {

	@Override
	public void HandleUIMessageEvent(Object sender, Object paras) {
		if(UIViewMgr.Instance().UIMaskView!=null){
			UIViewMgr.Instance().UIMaskView.HideView();
			UIViewMgr.Instance().UIMaskView=null;
		}
	}

}
