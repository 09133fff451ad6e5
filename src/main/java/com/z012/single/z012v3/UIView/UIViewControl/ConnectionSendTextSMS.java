/*
 * Sends a text message either directly through SmsManager or by opening the messaging app
 * prefilled, chosen by the IsShowSMSView value of the UI message.
 */
package com.z012.single.z012v3.UIView.UIViewControl;

import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.Toast;

import java.util.ArrayList;

import z012.externaladapter.ExternalCommandMgr;
import z012.java.ui.IMessageEvent;
import z012.java.ui.UIMessageObject;

public class ConnectionSendTextSMS implements IMessageEvent {
	@Override
	public void HandleUIMessageEvent(Object sender, Object paras) {
		UIMessageObject e = (UIMessageObject) paras;
		String _phoneNumber = e.GetValue("PhoneNumber");
		String _message = e.GetValue("Message");
		String IsShowSMSView = e.GetValue("IsShowSMSView");
		// Empty, null or "false" sends at once without showing anything; "true" opens the editor;
		// any other value does nothing.
		if("".equals(IsShowSMSView) ||
				IsShowSMSView ==null || "false".equals(IsShowSMSView))
		{
			// 拆分短信内容（手机短信长度限制）
			SmsManager manager_sms = SmsManager.getDefault();
			// divideMessage splits text longer than one SMS into parts, and each part is sent
			// separately to the same number with no sent or delivery callbacks.
			ArrayList<String> texts = manager_sms.divideMessage(_message);
			for (String text : texts) {
				manager_sms.sendTextMessage(_phoneNumber, null, text, null, null);
			}
			// The toast appears once all parts have been handed to SmsManager, not after delivery
			// is confirmed.
			Toast.makeText(ExternalCommandMgr.Instance().getMainActivity(), "发送成功!", Toast.LENGTH_LONG).show();
		}
		else if("true".equals(IsShowSMSView))
		{
			
			Intent intent = new Intent();//调用短信
			intent.putExtra("address", _phoneNumber);//联系人
			intent.putExtra("sms_body", _message);//短信内容
			intent.setType("vnd.android-dir/mms-sms");
			ExternalCommandMgr.Instance().getMainActivity().startActivity(intent); 
		}
	}
}
