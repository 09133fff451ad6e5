/*
 * Forwards list view actions from scripts to the UI message events "ArrayView.InitView" and
 * "ArrayView.AddViewItem". It passes the parameters unchanged and returns null; unknown action
 * names go to the base class.
 */
package z012.java.localext.extdefine;

import z012.java.deviceadpater.MyResource;
import z012.java.localext.AbstractService;
import z012.java.localext.InvokeParas;
import z012.java.localext.InvokeResult;
import z012.java.ui.UIMessageCenter;

public class ArrayView extends AbstractService
{

	@Override
	public String getServiceName()
	{
		return "ArrayView";
	}

	@Override
	public String scriptDefine()
	{
		return MyResource.instance().getFileText("ext_arrayview.js");
	}

	@Override
	public InvokeResult runCommand(InvokeParas _commandParas) throws Exception
	{
		if ("InitView".equals(_commandParas.getActionName()))
		{
			return InitView(_commandParas);
		} else if ("AddViewItem".equals(_commandParas.getActionName()))
		{
			return AddViewItem(_commandParas);
		}
		return super.runCommand(_commandParas);
	}

	public InvokeResult InitView(InvokeParas _paras)
	{
		UIMessageCenter.Instance().FireEvent("ArrayView.InitView", _paras);
		return null;
	}

	public InvokeResult AddViewItem(InvokeParas _paras)
	{
		// Adding an item goes through FireEventToWorkThread, while InitView uses FireEvent.
		UIMessageCenter.Instance().FireEventToWorkThread(
				"ArrayView.AddViewItem", _paras);
		return null;
	}

}
