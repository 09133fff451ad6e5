/*
 * Opens the message's full URL, as built by UIViewMgr.getFullUrl, with an ACTION_VIEW intent from
 * the main activity, and leaves the choice of handling app to Android; no result is reported.
 */
package com.z012.single.z012v3.UIView.UIViewControl;

import android.content.Intent;
import android.net.Uri;

import com.z012.single.z012v3.UIView.UIViewMgr;

import z012.externaladapter.ExternalCommandMgr;
import z012.java.ui.IMessageEvent;
import z012.java.ui.UIMessageObject;

public class PageShowExternal implements IMessageEvent {

	@Override
	public void HandleUIMessageEvent(Object sender, Object paras) {
		UIMessageObject e = (UIMessageObject)paras;
		
		Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(UIViewMgr.Instance().getFullUrl(e))); // url为要跳转的网址
        ExternalCommandMgr.Instance().getMainActivity().startActivity(intent);
	}
}
