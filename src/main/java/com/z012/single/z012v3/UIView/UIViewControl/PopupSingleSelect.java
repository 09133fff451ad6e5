/*
 * Shows a single-choice picker on the main activity. The choices are first loaded from the message
 * into a SelectViewModel, then given to the picker along with the message's invoke parameters.
 * Only an exception, including one from loading the model, is reported from here as a finished
 * error result.
 */
package com.z012.single.z012v3.UIView.UIViewControl;

import com.z012.single.z012v3.UIView.PopupView.SingleSelect;
import com.z012.single.z012v3.UIView.UIViewMgr;

import z012.externaladapter.ExternalCommandMgr;
import z012.java.localext.InvokeParas;
import z012.java.localext.InvokeResult;
import z012.java.localext.extdefine.SelectModel.SelectViewModel;
import z012.java.ui.IMessageEvent;
import z012.java.ui.UIMessageObject;

public class PopupSingleSelect implements IMessageEvent {

	@Override
	public void HandleUIMessageEvent(Object sender, Object paras) {
		UIMessageObject e=(UIMessageObject)paras;
		InvokeParas _paras=e.getInvokeParas();
		try
		{
			SelectViewModel _selectViewModel=new SelectViewModel();
			_selectViewModel.LoadFromMsgData(e);
			SingleSelect _controlView=new SingleSelect(ExternalCommandMgr.Instance().getMainActivity(),_paras);
			_controlView.SetModel(_selectViewModel);
	    }catch(Exception _err)
	    {
		   UIViewMgr.Instance().AddFinishedResult(new InvokeResult(_paras,_err));
	    }
	}

}
