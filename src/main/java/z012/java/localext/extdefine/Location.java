/*
 * Exposes location requests to the script layer as the Location service, with its script
 * definition read from ext_location.js. None of the three actions does any work itself. Each only
 * fires an event named Location.<action> with the caller's parameters and returns null.
 * CurrentPosition uses FireEventToWorkThread, while starting and stopping the service use
 * FireEvent.
 */
package z012.java.localext.extdefine;

import z012.java.deviceadpater.MyResource;
import z012.java.localext.AbstractService;
import z012.java.localext.InvokeParas;
import z012.java.localext.InvokeResult;
import z012.java.ui.UIMessageCenter;

/// <summary>
/// 地理位置
/// </summary>
public class Location extends AbstractService  {

	@Override
	public String getServiceName()
	{
		return "Location";
	}

	@Override
	public String scriptDefine()
	{
		return  MyResource.instance().getFileText("ext_location.js");
	}

	@Override
	public InvokeResult runCommand(InvokeParas _commandParas) throws Exception
	{
		String sAction = _commandParas.getActionName();
		if("CurrentPosition".equals(sAction))	
			return  CurrentPosition(_commandParas);
		else if("StartGPService".equals(sAction))	
			return StartGPService(_commandParas);
		else if("StopGPService".equals(sAction))	
			return StopGPService(_commandParas);		
		// Unmatched actions fall through to AbstractService.runCommand.
		return super.runCommand(_commandParas);
	}
			
	private InvokeResult StopGPService(InvokeParas _commandParas) {
		UIMessageCenter.Instance().FireEvent("Location.StopGPService", _commandParas);	
		return null;
	}

	private InvokeResult StartGPService(InvokeParas _commandParas) {
		UIMessageCenter.Instance().FireEvent("Location.StartGPService", _commandParas);	
		return null;
	}

	public  InvokeResult CurrentPosition(InvokeParas _paras)
	{
		UIMessageCenter.Instance().FireEventToWorkThread("Location.CurrentPosition", _paras);	
		return null;
	}
}
