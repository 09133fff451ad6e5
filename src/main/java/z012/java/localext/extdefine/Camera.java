/*
 * Turns the GetPicture and GetBarCode script actions into "Camera.GetPicture" and
 * "Camera.GetBarCode" UI message events that carry the caller's parameters. Both handlers return
 * null, so runCommand itself returns no picture or code. Other actions fall to the base class.
 */
package z012.java.localext.extdefine;

import z012.java.deviceadpater.MyResource;
import z012.java.localext.AbstractService;
import z012.java.localext.InvokeParas;
import z012.java.localext.InvokeResult;
import z012.java.ui.UIMessageCenter;

public class Camera extends AbstractService
{

	@Override
	public String getServiceName()
	{
		return "Camera";
	}

	@Override
	public String scriptDefine()
	{
		return MyResource.instance().getFileText("ext_camera.js");
	}

	@Override
	public InvokeResult runCommand(InvokeParas _commandParas) throws Exception
	{
		String action = _commandParas.getActionName();
		if ("GetPicture".equals(action))
		{
			return GetPicture(_commandParas);
		} else if ("GetBarCode".equals(action))
		{
			return GetBarCode(_commandParas);
		}
		return super.runCommand(_commandParas);
	}

	public InvokeResult GetPicture(InvokeParas _paras)
	{
		UIMessageCenter.Instance().FireEvent("Camera.GetPicture", _paras);
		return null;
	}

	public InvokeResult GetBarCode(InvokeParas _paras)
	{
		UIMessageCenter.Instance().FireEvent("Camera.GetBarCode", _paras);
		return null;
	}

}
