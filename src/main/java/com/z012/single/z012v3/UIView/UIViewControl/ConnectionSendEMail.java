/*
 * Hands an email to whichever mail app the user picks from a chooser, filling it from the To,
 * Subject and Body values of the UI message. Both branches build the same ACTION_SEND intent, so
 * IsShowEmailView only decides whether anything happens at all.
 */
package com.z012.single.z012v3.UIView.UIViewControl;

import android.content.Intent;

import z012.externaladapter.ExternalCommandMgr;
import z012.java.ui.IMessageEvent;
import z012.java.ui.UIMessageObject;

public class ConnectionSendEMail implements IMessageEvent {
	@Override
	public void HandleUIMessageEvent(Object sender, Object paras) {
		UIMessageObject e = (UIMessageObject) paras;
		e.GetValue("From");
		String _to = e.GetValue("To");
		e.GetValue("CC");
		String _subject = e.GetValue("Subject");
		String _body = e.GetValue("Body");
		String IsShowEmailView =  e.GetValue("IsShowEmailView") ;
		// Empty, null or "false" takes the first branch and "true" takes the second; any other
		// value, such as "yes", falls through and sends nothing.
		if ("".equals(IsShowEmailView) ||
				IsShowEmailView ==null || "false".equals(IsShowEmailView)) 
		{
			Intent i = new Intent(Intent.ACTION_SEND);
    		i.setType("message/rfc822");
    		// EXTRA_EMAIL expects an array of addresses, so the single To value is wrapped in a
    		// one-element array.
    		i.putExtra(Intent.EXTRA_EMAIL   , new String[]{_to});
    		i.putExtra(Intent.EXTRA_SUBJECT, _subject);
    		i.putExtra(Intent.EXTRA_TEXT   , _body);
    		ExternalCommandMgr.Instance().getMainActivity().startActivity(Intent.createChooser(i, "Select email application."));
		}else if("true".equals(IsShowEmailView))
		{
			Intent i = new Intent(Intent.ACTION_SEND);
    		i.setType("message/rfc822");
    		i.putExtra(Intent.EXTRA_EMAIL   , new String[]{_to});
    		i.putExtra(Intent.EXTRA_SUBJECT, _subject);
    		i.putExtra(Intent.EXTRA_TEXT   , _body);
    		ExternalCommandMgr.Instance().getMainActivity().startActivity(Intent.createChooser(i, "Select email application."));
		}
		
	}
}
