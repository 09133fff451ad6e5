/*
 * Shows a date picker on the main activity and hands it the message's invoke parameters. Only an
 * exception while building or showing the picker is reported from here, as a finished result
 * carrying the error.
 */
package com.z012.single.z012v3.UIView.UIViewControl;

import com.z012.single.z012v3.UIView.PopupView.SelectDate;
import com.z012.single.z012v3.UIView.UIViewMgr;

import z012.externaladapter.ExternalCommandMgr;
import z012.java.localext.InvokeParas;
import z012.java.localext.InvokeResult;
import z012.java.ui.IMessageEvent;
import z012.java.ui.UIMessageObject;

public class PopupSelectDate implements IMessageEvent {

	@Override
	public void HandleUIMessageEvent(Object sender, Object paras) {
		UIMessageObject e=(UIMessageObject)paras;
		InvokeParas _paras=e.getInvokeParas();
		try
		{
			SelectDate _controlView=new SelectDate(ExternalCommandMgr.Instance().getMainActivity(),_paras);
			_controlView.SetModel();
	    }catch(Exception _err)
	    {
		   UIViewMgr.Instance().AddFinishedResult(new InvokeResult(_paras,_err));
	    }
	}

}
