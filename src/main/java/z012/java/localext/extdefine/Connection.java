/*
 * Maps four script actions, CallTo, WebPost, SendTextSMS and SendEMail, to UI message events named
 * "Connection." plus the action, carrying the caller's parameters. runCommand matches names
 * exactly and hands the rest to the base class. Every handler returns null, so any outcome has to
 * be delivered by the event handlers.
 */
package z012.java.localext.extdefine;

import z012.java.deviceadpater.MyResource;
import z012.java.localext.AbstractService;
import z012.java.localext.InvokeParas;
import z012.java.localext.InvokeResult;
import z012.java.ui.UIMessageCenter;

public class Connection extends AbstractService
{

	@Override
	public String getServiceName()
	{
		return "Connection";
	}

	@Override
	public String scriptDefine()
	{
		return MyResource.instance().getFileText("ext_connection.js");
	}

	@Override
	public InvokeResult runCommand(InvokeParas _commandParas) throws Exception
	{
		if ("CallTo".equals(_commandParas.getActionName()))
		{
			return CallTo(_commandParas);
		} else if ("WebPost".equals(_commandParas.getActionName()))
		{
			return WebPost(_commandParas);
		} else if ("SendTextSMS".equals(_commandParas.getActionName()))
		{
			return SendTextSMS(_commandParas);
		} else if ("SendEMail".equals(_commandParas.getActionName()))
		{
			return SendEMail(_commandParas);
		}
		return super.runCommand(_commandParas);
	}

	public InvokeResult CallTo(InvokeParas _paras)
	{
		UIMessageCenter.Instance().FireEvent("Connection.CallTo", _paras);
		return null;
	}

	public InvokeResult WebPost(InvokeParas _paras)
	{
		// WebPost and SendEMail go through FireEventToWorkThread, while CallTo and SendTextSMS use
		// FireEvent.
		UIMessageCenter.Instance()
				.FireEventToWorkThread("Connection.WebPost", _paras);
		return null;
	}

	public InvokeResult SendTextSMS(InvokeParas _paras)
	{
		UIMessageCenter.Instance()
				.FireEvent("Connection.SendTextSMS", _paras);
		return null;
	}

	public InvokeResult SendEMail(InvokeParas _paras)
	{
		UIMessageCenter.Instance()
				.FireEventToWorkThread("Connection.SendEMail", _paras);
		return null;
	}

}
