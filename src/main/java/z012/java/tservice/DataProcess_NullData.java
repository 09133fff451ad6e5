/*
 * Result node whose string result is empty, whose binary result is a zero-length array and whose
 * template data is null.
 */
package z012.java.tservice;

import z012.java.deviceadpater.MyXmlNode;
import z012.java.templateparse.Z012Data;

/// <summary>
/// 返回空数据
/// </summary>
public class DataProcess_NullData extends DataProcessBaseWithReturn
{
	
	public DataProcess_NullData()
	{
		super();
	}
	
	@Override
	public void Init(MyXmlNode _configNode) throws Exception
	{
		super.Init(_configNode);
	}
	
	@Override
	public String GetStringResult() throws Exception
	{
		return "";
	}
	
	@Override
	public byte[] GetBinaryResult() throws Exception
	{
		return new byte[0];
	}
	
	@Override
	public Z012Data GetTemplateData()
	{
		return null;
	}
	
	/**
	 * Does nothing, so no result is stored under this node's id.
	 */
	@Override
	public void Process(TServiceInstance _serviceInstance) throws Exception
	{
		
	}
}
