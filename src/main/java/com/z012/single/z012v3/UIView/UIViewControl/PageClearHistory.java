/*
 * Clears the UIViewItem history of the current content frame, which is the history PageShowBack
 * pops from.
 */
package com.z012.single.z012v3.UIView.UIViewControl;

import com.z012.single.z012v3.UIView.UIViewMgr;

import z012.java.ui.IMessageEvent;

public class PageClearHistory implements IMessageEvent {

	@Override
	public void HandleUIMessageEvent(Object sender, Object paras) {
		UIViewMgr.Instance().CurrentAppContentViewFrame.ClearUIViewItem();
		
	}

}
