/*
 * Parses the Time parameter into the shared DefaultAnimationTime on UIViewMgr and keeps it at zero
 * or more. It then queues an empty-string result, or the caught exception as the result.
 */
package com.z012.single.z012v3.UIView.UIViewControl;

import com.z012.single.z012v3.UIView.UIViewMgr;

import z012.java.deviceadpater.MyTools;
import z012.java.localext.InvokeParas;
import z012.java.localext.InvokeResult;
import z012.java.ui.IMessageEvent;
import z012.java.ui.UIMessageObject;

/**
 * @file com.z012.single.z012v3.UIView.UIViewControl.AppEnvironmentSetDefaultAnimationTime.java
 * @brief 设置默认的动画时间
 */
public class AppEnvironmentSetDefaultAnimationTime implements IMessageEvent {
	@Override
	public void HandleUIMessageEvent(Object sender, Object paras) {
		UIMessageObject e = (UIMessageObject) paras;
		InvokeParas _paras = e.getInvokeParas();
		try
		{
			String _time = _paras.GetParamByName("Time");
			if(_time == null)
				_time = "";//200毫秒
			// A missing Time is turned into "" and handed to strToInt, with 200 given as its
			// default value.
			UIViewMgr.Instance().DefaultAnimationTime = MyTools.Instance().strToInt(_time, 200);
			
			// Whatever strToInt returns, a negative value such as -50 is stored as 0.
			if(UIViewMgr.Instance().DefaultAnimationTime < 0) UIViewMgr.Instance().DefaultAnimationTime = 0;
			
			//返回正常
			UIViewMgr.Instance().AddFinishedResult(new InvokeResult(_paras, ""));
		}catch(Exception _err)
		{
			UIViewMgr.Instance().AddFinishedResult(new InvokeResult(_paras, _err));
		}
	}
}
