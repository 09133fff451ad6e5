/*
 * Resolves a configured system-variable name at run time to one of three string values and stores
 * a fresh result node, carrying this node's id, in the service instance. Unknown names raise an
 * exception instead of producing a result.
 */
package z012.java.tservice;

import z012.java.deviceadpater.MyDateTime;
import z012.java.deviceadpater.MyXmlNode;

/// <summary>
/// 获取系统变量的值
/// </summary>
public class DataProcess_GetSysVarValue extends DataProcessBaseWithReturn
{
	/// <summary>
	/// 变量名
	/// </summary>
	private SmartString var_name;

	private String data;
	
	public DataProcess_GetSysVarValue()
	{
		super();
	}
	
	@Override
	public void Init(MyXmlNode _configNode) throws Exception
	{
		super.Init(_configNode);
		
		var_name = new SmartString(DataProcessBase.GetXmlAttributeValue(_configNode, "var-name", null));
	}
	
	@Override
	public String GetStringResult() throws Exception
	{
		MakesureExistServiceInstance();
		return data;
	}
	
	@Override
	public byte[] GetBinaryResult() throws Exception
	{
		MakesureExistServiceInstance();
		return GetStringResult().getBytes("UTF-8");
	}
	
	@Override
	public void Process(TServiceInstance _serviceInstance) throws Exception
	{
		//获取var_name
		var_name.GetResult(_serviceInstance);
		String _var_name;
		
		DataProcess_GetSysVarValue _newService = new DataProcess_GetSysVarValue();
		_newService.id = id;
		
		_var_name = var_name.GetResult(_serviceInstance);
		
		// Names are compared exactly and case-sensitively, so "app-data-path" yields the app's
		// data file path, while "App-Data-Path" falls through to the exception.
		if("app-data-path".equals(_var_name))
		{
			_newService.data = _serviceInstance.getAppData().DataFilePath;
		}
		else if("app-config-path".equals(_var_name))
		{
			_newService.data = _serviceInstance.getAppData().ModelConfigPath;
		}
		else if("current_datetime".equals(_var_name))
		{
			_newService.data = MyDateTime.now().toStandardString();
		}
		else
		{
			throw new Exception("无法识别系统变量名：" + _var_name);
		}
		
		// Registering a new node leaves this configured node unchanged, so it can be processed
		// again.
		_serviceInstance.SetProcessData(_newService);
	}
}
