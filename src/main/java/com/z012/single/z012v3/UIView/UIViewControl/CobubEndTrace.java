/*
 * Answers a page-trace request only once Cobub_Mgr is marked available. Otherwise the thrown
 * exception is caught and queued as the call's error result; on success an empty-string result is
 * queued.
 */
package com.z012.single.z012v3.UIView.UIViewControl;

import com.z012.single.z012v3.UIView.UIViewControl.Model.Cobub_Mgr;
import com.z012.single.z012v3.UIView.UIViewMgr;

import z012.java.localext.InvokeParas;
import z012.java.localext.InvokeResult;
import z012.java.ui.IMessageEvent;
import z012.java.ui.UIMessageObject;

/**
 * @file com.z012.single.z012v3.UIView.UIViewControl.CobubEndTrace.java
 * @brief 页面流跟踪统计
 */
public class CobubEndTrace implements IMessageEvent {
	@Override
	public void HandleUIMessageEvent(Object sender, Object paras) {
		UIMessageObject e = (UIMessageObject) paras;
		InvokeParas _paras = e.getInvokeParas();
		try
		{
			// CobubInit sets Available to true; until something does, every call fails here.
			if(!Cobub_Mgr.Instance().Available)
				throw new Exception("Cobub is not available");
			
			//PageName:页面名字
			_paras.GetParamByName("PageName");
			
			//返回正常
			UIViewMgr.Instance().AddFinishedResult(new InvokeResult(_paras, ""));
		}catch(Exception _err)
		{
			UIViewMgr.Instance().AddFinishedResult(new InvokeResult(_paras, _err));
		}
	}
}
