/*
 * Reports whether tracing can start: the handler checks the shared Cobub_Mgr availability flag and
 * posts either an empty success result or the error to UIViewMgr, so each call ends with exactly
 * one result for its InvokeParas.
 */
package com.z012.single.z012v3.UIView.UIViewControl;

import com.z012.single.z012v3.UIView.UIViewControl.Model.Cobub_Mgr;
import com.z012.single.z012v3.UIView.UIViewMgr;

import z012.java.localext.InvokeParas;
import z012.java.localext.InvokeResult;
import z012.java.ui.IMessageEvent;
import z012.java.ui.UIMessageObject;

public class CobubStartTrace implements IMessageEvent {
	@Override
	public void HandleUIMessageEvent(Object sender, Object paras) {
		UIMessageObject e = (UIMessageObject) paras;
		InvokeParas _paras = e.getInvokeParas();
		try {
			// An unavailable manager is turned into an exception so that the single catch below
			// reports it as the error result.
			if (Cobub_Mgr.Instance().Available == false)
				throw new Exception("Cobub is not available");
			
			_paras.GetParamByName("PageName");

			UIViewMgr.Instance().AddFinishedResult(new InvokeResult(_paras, ""));
		}
		catch (Exception _err)
		{
			UIViewMgr.Instance().AddFinishedResult(new InvokeResult(_paras, _err));
		}
	}
}
