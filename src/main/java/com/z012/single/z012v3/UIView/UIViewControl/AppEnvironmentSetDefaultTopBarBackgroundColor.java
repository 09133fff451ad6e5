/*
 * Loads a ColorDefine from the whole message and makes it the shared DefaultTopBarBackgroundColor
 * on UIViewMgr. It then queues a result and asks the current content frame to refresh its top bar.
 */
package com.z012.single.z012v3.UIView.UIViewControl;

import com.z012.single.z012v3.UIView.UIViewMgr;

import z012.java.localext.InvokeParas;
import z012.java.localext.InvokeResult;
import z012.java.model.object.ColorDefine;
import z012.java.ui.IMessageEvent;
import z012.java.ui.UIMessageObject;

/**
 * @file com.z012.single.z012v3.UIView.UIViewControl.AppEnvironmentSetDefaultTopBarBackgroundColor.java
 * @brief 设置默认顶部工具条的背景颜色
 */
public class AppEnvironmentSetDefaultTopBarBackgroundColor implements IMessageEvent {
	@Override
	public void HandleUIMessageEvent(Object sender, Object paras) {
		UIMessageObject e = (UIMessageObject) paras;
		InvokeParas _paras = e.getInvokeParas();
		try
		{
			ColorDefine _color = new ColorDefine();
			_color.LoadData(e);
			
			UIViewMgr.Instance().DefaultTopBarBackgroundColor = _color;
			// The result is queued before the refresh below, and anything thrown by the refresh is
			// also caught and queued as an error result for the same parameters.
			UIViewMgr.Instance().AddFinishedResult(new InvokeResult(_paras));
			
			//更新当前的topbar
			UIViewMgr.Instance().CurrentAppContentViewFrame.upadteTopBarBackgroundColor();
		}catch(Exception _err)
		{
			UIViewMgr.Instance().AddFinishedResult(new InvokeResult(_paras, _err));
		}
	}
}
