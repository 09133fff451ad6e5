/*
 * Stores the AppKey, ServiceUrl and ReportPolicy parameters on the shared Cobub_Mgr singleton and
 * marks it available, which the trace and event handlers check first. It then queues an
 * empty-string result, or the caught exception.
 */
package com.z012.single.z012v3.UIView.UIViewControl;

import com.z012.single.z012v3.UIView.UIViewControl.Model.Cobub_Mgr;
import com.z012.single.z012v3.UIView.UIViewMgr;

import z012.java.localext.InvokeParas;
import z012.java.localext.InvokeResult;
import z012.java.ui.IMessageEvent;
import z012.java.ui.UIMessageObject;

/**
 * @file com.z012.single.z012v3.UIView.UIViewControl.CobubInit.java
 * @brief 初始化
 */
public class CobubInit implements IMessageEvent {
	@Override
	public void HandleUIMessageEvent(Object sender, Object paras) {
		UIMessageObject e = (UIMessageObject) paras;
		InvokeParas _paras = e.getInvokeParas();
		try
		{
			// Missing AppKey and ServiceUrl become empty strings and are stored as such.
			String _appKey = _paras.GetParamByName("AppKey");
			if(_appKey == null) _appKey = "";
			String _serviceUrl = _paras.GetParamByName("ServiceUrl");
			if(_serviceUrl == null) _serviceUrl = "";
			String _reportPolicy = _paras.GetParamByName("ReportPolicy");	//:REALTIME-实时， BATCH-批量
			if(_reportPolicy == null) _reportPolicy = "";
			
			// Any value other than the exact text "REALTIME" becomes "BATCH", e.g. "realtime" or a
			// missing policy.
			if(!_reportPolicy.equals("REALTIME"))
				_reportPolicy = "BATCH";
			
			
			Cobub_Mgr.Instance().ApplicationKey = _appKey;
			Cobub_Mgr.Instance().ServiceUrl = _serviceUrl;
			Cobub_Mgr.Instance().ReportPolicy = _reportPolicy;
			Cobub_Mgr.Instance().Available = true;
			
			//返回正常
			UIViewMgr.Instance().AddFinishedResult(new InvokeResult(_paras, ""));
		}catch(Exception _err)
		{
			UIViewMgr.Instance().AddFinishedResult(new InvokeResult(_paras, _err));
		}
	}
}
