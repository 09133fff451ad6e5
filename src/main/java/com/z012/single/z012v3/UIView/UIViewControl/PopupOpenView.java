/*
 * Opens a popup holding a view built from the message. The URL and ViewType give a view from
 * UIViewMgr, which is told its URL and placed into the popup that PopupViewMgr returns for the
 * message. Only a failure is reported as a finished result here.
 */
package com.z012.single.z012v3.UIView.UIViewControl;

import android.view.View;

import com.z012.single.z012v3.UIView.PopupView.PopupViewControl;
import com.z012.single.z012v3.UIView.PopupView.PopupViewMgr;
import com.z012.single.z012v3.UIView.UIViewControlBase;
import com.z012.single.z012v3.UIView.UIViewMgr;

import z012.java.localext.InvokeParas;
import z012.java.localext.InvokeResult;
import z012.java.ui.IMessageEvent;
import z012.java.ui.UIMessageObject;

public class PopupOpenView implements IMessageEvent {

	@Override
	public void HandleUIMessageEvent(Object sender, Object paras) {
		UIMessageObject e=(UIMessageObject)paras;
		InvokeParas _paras=e.getInvokeParas();
		try
		{
		String _url=UIViewMgr.Instance().getFullUrl(e);	
		String _type=e.GetValue("ViewType");
		UIViewControlBase _uiView=UIViewMgr.Instance().GetView(_url, _type);
		_uiView.setCurrentUrl(_url);
		// The view must be an Android View, or the cast throws and is reported as an error.
		View _controlView=(View)_uiView;
		PopupViewControl _popupView=PopupViewMgr.Instance().GetPopupView(e);
		_popupView.SetView(_controlView);
	    }catch(Exception _err)
	   {
		  UIViewMgr.Instance().AddFinishedResult(new InvokeResult(_paras,_err));
	  }
	}

}
