/*
 * Handles an event request once Cobub_Mgr is available. It normalizes the label and count, sorts
 * the request into one of three event kinds, and queues an empty-string result; before
 * initialization the thrown exception is queued instead.
 */
package com.z012.single.z012v3.UIView.UIViewControl;

import com.z012.single.z012v3.UIView.UIViewControl.Model.Cobub_Mgr;
import com.z012.single.z012v3.UIView.UIViewMgr;

import z012.java.deviceadpater.MyTools;
import z012.java.localext.InvokeParas;
import z012.java.localext.InvokeResult;
import z012.java.ui.IMessageEvent;
import z012.java.ui.UIMessageObject;

/**
 * @file com.z012.single.z012v3.UIView.UIViewControl.CobubPostEvent.java
 * @brief 处理事件统计请求
 */
public class CobubPostEvent implements IMessageEvent {
	@Override
	public void HandleUIMessageEvent(Object sender, Object paras) {
		UIMessageObject e = (UIMessageObject) paras;
		InvokeParas _paras = e.getInvokeParas();
		try
		{
			if(!Cobub_Mgr.Instance().Available)
				throw new Exception("Cobub is not available");
			
			//事件ID
			_paras.GetParamByName("EventID");
			
			String _labelID = _paras.GetParamByName("LabelID");
			if(_labelID == null) _labelID = "";
			
			String _scount = _paras.GetParamByName("Count");
			if(_scount == null) _scount = "";
			// A missing count becomes "" and goes to strToInt with 1 as its default. Any value
			// below 1, such as from "0", is raised to 1.
			int iCount = MyTools.Instance().strToInt(_scount, 1);
			if(iCount < 1) iCount = 1;
			
			// Count 1 with a label such as "home" is the labelled case, and count 1 without a
			// label is the plain case. Any larger count, e.g. 5, is the counted case whatever the
			// label.
			if(iCount == 1 && _labelID.length() > 0)
			{
				//带标签的事件：暂不处理
			}
			else if(iCount == 1 && _labelID.length() <= 0)
			{
				//普通事件：暂不处理
			}
			else
			{
				//计数事件：暂不处理
			}
			
			//返回正常
			UIViewMgr.Instance().AddFinishedResult(new InvokeResult(_paras, ""));
		}catch(Exception _err)
		{
			UIViewMgr.Instance().AddFinishedResult(new InvokeResult(_paras, _err));
		}
	}
}
