package z012.java.tservice;

import z012.java.deviceadpater.MyXmlNode;

/// <summary>
/// 返回文本数据
/// </summary>
public class DataProcess_GetTextData extends DataProcessBaseWithReturn
{
	/// <summary>
	/// 模式。可填写：append/assign。
	/// 非append时按assign处理
	/// </summary>
	private SmartString mode;
	/// <summary>
	/// 源数据
	/// </summary>
	private SmartString source_data;
	
	private String data;
	
	public DataProcess_GetTextData()
	{
		super();
	}
	
	@Override
	public void Init(MyXmlNode _configNode) throws Exception
	{
		super.Init(_configNode);
		
		source_data = new SmartString(DataProcessBase.GetXmlAttributeValue(_configNode, "source-data", null));
		mode = new SmartString(DataProcessBase.GetXmlAttributeValue(_configNode, "mode", ""));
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
		//获取mode
		String _mode = mode.GetResult(_serviceInstance);
		
		//获取source_data
		String _source_data = source_data.GetResult(_serviceInstance);
		
		DataProcess_GetTextData _newService = new DataProcess_GetTextData();
		_newService.id = id;
		
		// Only "append" in any letter case appends; every other mode, including the empty default,
		// assigns.
		if("append".equals(_mode.toLowerCase()))
		{
			// The result stored earlier under the same id must be a DataProcess_GetTextData or the
			// cast throws. When none exists, it starts from an empty string, so the first append
			// acts as an assign.
			// GetProcessData 找不到时抛出异常：第一次追加时还没有结果
			_newService = null;
			try
			{
				_newService = (DataProcess_GetTextData)_serviceInstance.GetProcessData(id.GetResult(_serviceInstance));
			}
			catch(Exception _notYet)
			{
			}
			if(_newService == null)
			{
				_newService = new DataProcess_GetTextData();
				_newService.id = id;
				_newService.data = "";
			}
			String data = _newService.data;
			// The stored object is extended in place and stored again. For example, stored "ab"
			// plus source "c" gives "abc".
			_newService.data = data + _source_data;
		}
		else
		{
			_newService.data = _source_data;
		}
		
		_serviceInstance.SetProcessData(_newService);
		
	}
}
