/*
 * Exposes app version actions to scripts by firing a UI message event named "AppVersion." plus the
 * action, carrying the caller's parameters. runCommand picks the handler by exact action name and
 * passes unknown names to the base class. Every handler returns null, so any result has to come
 * back through whatever listens for the event.
 */
package z012.java.localext.extdefine;

import z012.java.deviceadpater.MyResource;
import z012.java.localext.AbstractService;
import z012.java.localext.InvokeParas;
import z012.java.localext.InvokeResult;
import z012.java.ui.UIMessageCenter;

public class AppVersion extends AbstractService
{

	@Override
	public String getServiceName()
	{
		return "AppVersion";
	}

	@Override
	public String scriptDefine()
	{
		return MyResource.instance().getFileText("ext_appversion.js");
	}

	@Override
	public InvokeResult runCommand(InvokeParas _commandParas) throws Exception
	{
		if ("Init".equals(_commandParas.getActionName()))
		{
			return Init(_commandParas);
		} else if ("CheckNewVersion".equals(_commandParas.getActionName()))
		{
			return CheckNewVersion(_commandParas);
		} else if ("Upgrade".equals(_commandParas.getActionName()))
		{
			return Upgrade(_commandParas);
		} else if ("GetServerConfig".equals(_commandParas.getActionName()))
		{
			return GetServerConfig(_commandParas);
		}
		return super.runCommand(_commandParas);
	}

	public InvokeResult Init(InvokeParas _paras)
	{
		UIMessageCenter.Instance().FireEvent("AppVersion.Init", _paras);
		return null;
	}

	public InvokeResult CheckNewVersion(InvokeParas _paras)
	{
		UIMessageCenter.Instance().FireEvent("AppVersion.CheckNewVersion",
				_paras);
		return null;
	}

	public InvokeResult Upgrade(InvokeParas _paras)
	{
		// Upgrade is the only action here sent with FireEventToWorkThread instead of FireEvent.
		UIMessageCenter.Instance().FireEventToWorkThread("AppVersion.Upgrade",
				_paras);
		return null;
	}

	public InvokeResult GetServerConfig(InvokeParas _paras)
	{
		UIMessageCenter.Instance().FireEvent("AppVersion.GetServerConfig",
				_paras);
		return null;
	}

}
