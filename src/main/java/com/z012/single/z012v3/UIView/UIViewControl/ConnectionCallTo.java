/*
 * Opens the phone dialer prefilled with the PhoneNumber value by sending an ACTION_DIAL intent
 * through the main activity, so the user still has to confirm before any call is placed.
 */
package com.z012.single.z012v3.UIView.UIViewControl;

import android.content.Intent;
import android.net.Uri;

import z012.externaladapter.ExternalCommandMgr;
import z012.java.ui.IMessageEvent;
import z012.java.ui.UIMessageObject;

public class ConnectionCallTo implements IMessageEvent {
	@Override
	public void HandleUIMessageEvent(Object sender, Object paras) {
		UIMessageObject e = (UIMessageObject) paras;
		String _phoneNumber = e.GetValue("PhoneNumber");
		Uri uri = Uri.parse("tel:" + _phoneNumber);
		Intent it = new Intent(Intent.ACTION_DIAL, uri);
		ExternalCommandMgr.Instance().getMainActivity().startActivity(it);
	}
}
