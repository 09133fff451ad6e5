/*
 * Adds result access to a step: the id attribute names the step's output, subclasses expose it as
 * a string or as bytes, and GetTemplateData parses the string result as XML into a Z012Data.
 */
package z012.java.tservice;

import z012.java.deviceadpater.MyXmlNode;
import z012.java.templateparse.Z012Data;

public abstract class DataProcessBaseWithReturn extends DataProcessBase
{
	public TServiceInstance serviceInstance;
	public SmartString id;

	/**
	 * @brief 初始化数据处理过程
	 * @param _configNode 配置节点
	 */
	public void Init(MyXmlNode _configNode) throws Exception
	{
		super.Init(_configNode);
		this.id = new SmartString(GetXmlAttributeValue(_configNode, "id", null));
	}

	public abstract String GetStringResult() throws Exception;

	public abstract byte[] GetBinaryResult() throws Exception;

	public Z012Data GetTemplateData() throws Exception
	{
		MakesureExistServiceInstance();
		Z012Data _z012Data = new Z012Data();
		_z012Data.importFromXmlString(GetStringResult());
		return _z012Data;
	}

	protected void MakesureExistServiceInstance() throws Exception
	{
		// Every result getter calls this first, so a result can only be read once serviceInstance
		// has been set on the object.
		if (serviceInstance == null)
			throw new Exception("不存在服务结果的上下文请求环境！");
	}
}
