/*
 * Stores the Style parameter as the shared DefaultAnimationStyle on the UIViewMgr singleton, then
 * queues a finished result for the call: an empty-string result on success, or the caught
 * exception.
 */
package com.z012.single.z012v3.UIView.UIViewControl;

import com.z012.single.z012v3.UIView.UIViewMgr;

import z012.java.localext.InvokeParas;
import z012.java.localext.InvokeResult;
import z012.java.ui.IMessageEvent;
import z012.java.ui.UIMessageObject;

/**
 * @file com.z012.single.z012v3.UIView.UIViewControl.AppEnvironmentSetDefaultAnimationStyle.java
 * @brief 设置默认的动画风格
 */
public class AppEnvironmentSetDefaultAnimationStyle implements IMessageEvent {
	@Override
	public void HandleUIMessageEvent(Object sender, Object paras) {
		UIMessageObject e = (UIMessageObject) paras;
		InvokeParas _paras = e.getInvokeParas();
		try
		{
			String _style = _paras.GetParamByName("Style");
			// A missing Style becomes the empty string, so the shared default is still overwritten
			// rather than left unchanged.
			if(_style == null)
				_style = "";
			
			UIViewMgr.Instance().DefaultAnimationStyle = _style;
			
			//返回正常
			UIViewMgr.Instance().AddFinishedResult(new InvokeResult(_paras, ""));
		}catch(Exception _err)
		{
			UIViewMgr.Instance().AddFinishedResult(new InvokeResult(_paras, _err));
		}
	}
}
