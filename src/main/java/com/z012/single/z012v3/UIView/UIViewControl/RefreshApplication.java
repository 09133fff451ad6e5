/*
 * Asks the web-view factory and then the image-view factory to refresh their views. The message's
 * sender and parameters are not used.
 */
package com.z012.single.z012v3.UIView.UIViewControl;

import com.z012.single.z012v3.UIView.ImageView.UIViewFactory_ImageView;
import com.z012.single.z012v3.UIView.WebView.UIViewFactory_WebView;

import z012.java.ui.IMessageEvent;

public class RefreshApplication implements IMessageEvent {

	@Override
	public void HandleUIMessageEvent(Object sender, Object paras) {
		UIViewFactory_WebView.Instance().RefreshView();
		
		UIViewFactory_ImageView.Instance().RefreshView();
	}

}
