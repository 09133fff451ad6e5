/*
 * Builds an ArrayViewModel from the message data and queues an empty-string result, or the caught
 * exception as the result.
 */
package com.z012.single.z012v3.UIView.UIViewControl;

import com.z012.single.z012v3.UIView.ArrayView.ArrayViewModel;
import com.z012.single.z012v3.UIView.UIViewMgr;

import z012.java.localext.InvokeParas;
import z012.java.localext.InvokeResult;
import z012.java.ui.IMessageEvent;
import z012.java.ui.UIMessageObject;

/**
 * @file            com.z012.single.z012v3.UIView.UIViewControl.ArrayViewCreateView.java
 * @brief           通过设定好的设置来创建视图
 */
public class ArrayViewCreateView implements IMessageEvent {
	@Override
	public void HandleUIMessageEvent(Object sender, Object paras) {
		//载入数据、创建视图
		ArrayViewModel _arrayViewModel = new ArrayViewModel();
		
		UIMessageObject e = (UIMessageObject) paras;
		InvokeParas _paras = e.getInvokeParas();
		try
		{
			// The model lives only in a local variable, so anything that outlasts this call must
			// be kept by LoadFromMsgData itself. A throw there is reported as the error result.
			_arrayViewModel.LoadFromMsgData(e);
			
			//返回正常
			UIViewMgr.Instance().AddFinishedResult(new InvokeResult(_paras, ""));
		}catch(Exception _err)
		{
			UIViewMgr.Instance().AddFinishedResult(new InvokeResult(_paras, _err));
		}
	}
}
