/*
 * Reads the ViewID and ViewStyle values from the message and passes them to InitView on the shared
 * ArrayViewCachedModels singleton; no finished result is queued.
 */
package com.z012.single.z012v3.UIView.UIViewControl;

import com.z012.single.z012v3.UIView.ArrayViewCachedModels;

import z012.java.ui.IMessageEvent;
import z012.java.ui.UIMessageObject;

/**
 * @file            com.z012.single.z012v3.UIView.UIViewControl.ArrayViewInitView.java
 * @brief           初始化视图，为加载数据做准备
 */
public class ArrayViewInitView implements IMessageEvent {
	@Override
	public void HandleUIMessageEvent(Object sender, Object e) {
		//得到这个消息对应的视图ID、视图风格
		String _viewID = ((UIMessageObject)e).GetValue("ViewID");
		String _viewStyle = ((UIMessageObject)e).GetValue("ViewStyle");
		ArrayViewCachedModels.Instance().InitView(_viewID, _viewStyle);
	}
}
