/*
 * Exposes popup pickers and popup views to the script layer as the Popup service, with its script
 * definition read from ext_popup.js. runCommand routes six action names to handlers that each fire
 * Popup.<action> through UIMessageCenter.FireEvent and return null. The parameters pass through
 * unchanged, and selections and view contents are neither read nor returned here.
 */
package z012.java.localext.extdefine;

import z012.java.deviceadpater.MyResource;
import z012.java.localext.AbstractService;
import z012.java.localext.InvokeParas;
import z012.java.localext.InvokeResult;
import z012.java.ui.UIMessageCenter;

public class Popup extends AbstractService {

	@Override
	public String getServiceName() {
		return "Popup";
	}
	
	@Override
	public String scriptDefine() {
		return  MyResource.instance().getFileText("ext_popup.js");
	}
	
	@Override
	public InvokeResult runCommand(InvokeParas _commandParas) throws Exception {
        // Matching is exact and case-sensitive. An unmatched name is passed to
        // AbstractService.runCommand.
        if("SingleSelect".equals(_commandParas.getActionName()))	
        	return  SingleSelect(_commandParas);
        else if("SelectDate".equals(_commandParas.getActionName()))	
        	return SelectDate(_commandParas);
        else if("SelectMonth".equals(_commandParas.getActionName()))	
        	return SelectMonth(_commandParas);
        else if("SelectTime".equals(_commandParas.getActionName()))	
        	return SelectTime(_commandParas);
        else if("OpenView".equals(_commandParas.getActionName()))	
        	return OpenView(_commandParas);
        else if("CloseView".equals(_commandParas.getActionName()))	
        	return CloseView(_commandParas);
        return super.runCommand(_commandParas);
	}
	
	public InvokeResult SingleSelect(InvokeParas _paras)
	{
		UIMessageCenter.Instance().FireEvent("Popup.SingleSelect", _paras);	
		return null;
	}

	public InvokeResult SelectDate(InvokeParas _paras)
	{
		UIMessageCenter.Instance().FireEvent("Popup.SelectDate", _paras);	
		return null;
	}
	
	public InvokeResult SelectMonth(InvokeParas _paras)
	{
		UIMessageCenter.Instance().FireEvent("Popup.SelectMonth", _paras);	
		return null;
	}
	
	public InvokeResult SelectTime(InvokeParas _paras)
	{
		UIMessageCenter.Instance().FireEvent("Popup.SelectTime", _paras);	
		return null;
	}
	
	/**
	 * OpenView and CloseView keep no record of open views, so a close is not checked here against
	 * an earlier open.
	 */
	public InvokeResult OpenView(InvokeParas _paras)
	{
		UIMessageCenter.Instance().FireEvent("Popup.OpenView", _paras);	
		return null;
	}
	
	public InvokeResult CloseView(InvokeParas _paras)
	{
		UIMessageCenter.Instance().FireEvent("Popup.CloseView", _paras);	
		return null;
	}
}
