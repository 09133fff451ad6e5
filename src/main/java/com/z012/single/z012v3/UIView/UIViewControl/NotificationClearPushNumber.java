/*
 * Handles the clear-push-number message by reading its invocation parameters; no other action or
 * result follows.
 */
package com.z012.single.z012v3.UIView.UIViewControl;

import z012.java.localext.InvokeParas;
import z012.java.ui.IMessageEvent;
import z012.java.ui.UIMessageObject;

public class NotificationClearPushNumber implements IMessageEvent {

	@Override
	public void HandleUIMessageEvent(Object sender, Object paras) {
		InvokeParas _paras = ((UIMessageObject)paras).getInvokeParas();
	}

}
