/*
 * Base of every configured processing step: Init reads settings from the step's XML node once,
 * Process runs the step against a service instance, and the static helpers read child values and
 * attributes with defaults.
 */
package z012.java.tservice;

import z012.java.deviceadpater.MyXmlNode;

public abstract class DataProcessBase
{
	/**
	 * @brief 初始化数据处理过程
	 * @param _configNode 配置节点
	 */
	public void Init(MyXmlNode _configNode) throws Exception
	{
	}

	/// <summary>
	/// 处理服务调用过程
	/// </summary>
	/// <param name="_serviceInstance">服务调用的实例</param>
	abstract public void Process(TServiceInstance _serviceInstance) throws Exception;

	public static String GetXmlChildValue(MyXmlNode _node, String _name, String _defaultVal) throws Exception
	{
		String __result = _defaultVal;
		MyXmlNode __childNode = _node.selectChildNode(_name);
		// A null default makes the child required, so a missing child throws; a present child
		// whose value is null yields "" rather than the default.
		if (__childNode == null)
		{
			if (_defaultVal == null)
				throw new Exception(_name + "参数不允许为空");
		}
		else
			__result = __childNode.getValue() == null ? "" : __childNode.getValue();

		return __result;
	}

	public static String GetXmlAttributeValue(MyXmlNode _node, String _name, String _defaultVal)
	{
		// 没有该属性时取默认值
		String _value = _node.getAttributeValue(_name);
		return _value == null ? _defaultVal : _value;
	}
}
