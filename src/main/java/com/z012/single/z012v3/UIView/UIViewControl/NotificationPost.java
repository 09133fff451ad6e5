/*
 * Forwards a named message to the application's message center: Name picks the message, and
 * Message becomes the result text carried with it.
 */
package com.z012.single.z012v3.UIView.UIViewControl;

import z012.java.localext.InvokeParas;
import z012.java.ui.IMessageEvent;
import z012.java.ui.UIMessageObject;

import z012lib.z012Core.z012Model.z012InvokeResult;
import z012lib.z012Core.z012Model.z012ModelDefine.z012Application;

public class NotificationPost implements IMessageEvent {

	private InvokeParas _paras;

	@Override
	public void HandleUIMessageEvent(Object sender, Object paras) {
		_paras = ((UIMessageObject) paras).getInvokeParas();

		String _name = _paras.GetParamByName("Name");

		String alertMessage = _paras.GetParamByName("Message");
		try {
			z012InvokeResult _z012InvokeResult = new z012InvokeResult();
			_z012InvokeResult.SetResultText(alertMessage);
			
			// No finished result goes to UIViewMgr here; a failure is only printed as a stack
			// trace.
			z012Application.Instance.getMessageCenter().FireMessage(_name, _z012InvokeResult);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
