/*
 * Relays four script actions, Init, PostEvent, StartTrace and EndTrace, to UI message events named
 * "Cobub." plus the action, passing the parameters through. Each handler uses FireEvent and
 * returns null. Dispatch matches action names exactly, and any other name goes to the base class.
 */
package z012.java.localext.extdefine;

import z012.java.deviceadpater.MyResource;
import z012.java.localext.AbstractService;
import z012.java.localext.InvokeParas;
import z012.java.localext.InvokeResult;
import z012.java.ui.UIMessageCenter;

public class Cobub extends AbstractService
{

	@Override
	public String getServiceName()
	{
		return "Cobub";
	}

	@Override
	public String scriptDefine()
	{
		return MyResource.instance().getFileText("ext_cobob.js");
	}

	@Override
	public InvokeResult runCommand(InvokeParas _commandParas) throws Exception
	{
		String action = _commandParas.getActionName();
		// The action name is read once and then compared with each known name in turn.
		if ("Init".equals(action))
		{
			return Init(_commandParas);
		} else if ("PostEvent".equals(action))
		{
			return PostEvent(_commandParas);
		} else if ("StartTrace".equals(action))
		{
			return StartTrace(_commandParas);
		} else if ("EndTrace".equals(action))
		{
			return EndTrace(_commandParas);
		}

		return super.runCommand(_commandParas);
	}

	public InvokeResult Init(InvokeParas _paras)
	{
		UIMessageCenter.Instance().FireEvent("Cobub.Init", _paras);
		return null;
	}

	public InvokeResult PostEvent(InvokeParas _paras)
	{
		UIMessageCenter.Instance().FireEvent("Cobub.PostEvent", _paras);
		return null;
	}

	public InvokeResult StartTrace(InvokeParas _paras)
	{
		UIMessageCenter.Instance().FireEvent("Cobub.StartTrace", _paras);
		return null;
	}

	public InvokeResult EndTrace(InvokeParas _paras)
	{
		UIMessageCenter.Instance().FireEvent("Cobub.EndTrace", _paras);
		return null;
	}

}
