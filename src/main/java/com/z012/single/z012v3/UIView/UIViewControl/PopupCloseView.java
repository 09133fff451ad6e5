/*
 * Closes one popup through PopupViewMgr and reports the call as finished with an empty-string
 * result, or with the exception if closing fails. Both outcomes are reported with the message's
 * invoke parameters.
 */
package com.z012.single.z012v3.UIView.UIViewControl;

import com.z012.single.z012v3.UIView.PopupView.PopupViewMgr;
import com.z012.single.z012v3.UIView.UIViewMgr;

import z012.java.localext.InvokeParas;
import z012.java.localext.InvokeResult;
import z012.java.ui.IMessageEvent;
import z012.java.ui.UIMessageObject;

//关闭浮层
public class PopupCloseView implements IMessageEvent {

	@Override
	public void HandleUIMessageEvent(Object sender, Object paras) {
		UIMessageObject e=(UIMessageObject)paras;
		InvokeParas _paras=e.getInvokeParas();
		try
		{
			PopupViewMgr.Instance().CloseOneView();
			UIViewMgr.Instance().AddFinishedResult(new InvokeResult(_paras,""));
		}catch(Exception _err)
		{
			UIViewMgr.Instance().AddFinishedResult(new InvokeResult(_paras,_err));
		}
	}

}
