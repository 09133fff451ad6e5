/*
 * Caches the incoming message in the shared ArrayViewCachedModels singleton under the message's
 * ViewID. Unlike most handlers here, it neither reads invoke parameters nor queues a finished
 * result.
 */
package com.z012.single.z012v3.UIView.UIViewControl;

import com.z012.single.z012v3.UIView.ArrayViewCachedModels;

import z012.java.ui.IMessageEvent;
import z012.java.ui.UIMessageObject;

/**
 * @file            com.z012.single.z012v3.UIView.UIViewControl.ArrayViewAddViewItem.java
 * @brief           添加一个视图项以构造视图
 */
public class ArrayViewAddViewItem implements IMessageEvent {
	@Override
	public void HandleUIMessageEvent(Object sender, Object e) {
		String _viewID = ((UIMessageObject)e).GetValue("ViewID");
		ArrayViewCachedModels.Instance().AddItem(_viewID, (UIMessageObject)e);
	}
}
