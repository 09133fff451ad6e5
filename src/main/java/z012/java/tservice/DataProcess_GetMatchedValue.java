/*
 * Returns one captured value from the enclosing match-text step: Process turns match-index into a
 * number, asks the current match for that value and registers it in a fresh instance under this
 * step's id.
 */
package z012.java.tservice;

import z012.java.deviceadpater.MyTools;
import z012.java.deviceadpater.MyXmlNode;

public class DataProcess_GetMatchedValue extends DataProcessBaseWithReturn
{
	/// 匹配的序号
	private SmartString match_index;

	/// 匹配到的值
	private String data;

	/**
	 * @brief 初始化数据处理过程
	 * @param _configNode 配置节点
	 */
	public void Init(MyXmlNode _configNode) throws Exception
	{
		super.Init(_configNode);
		this.match_index = new SmartString(GetXmlAttributeValue(_configNode, "match-index", ""));
	}

	public String GetStringResult() throws Exception
	{
		MakesureExistServiceInstance();
		return data;
	}

	public byte[] GetBinaryResult() throws Exception
	{
		MakesureExistServiceInstance();
		return GetStringResult().getBytes("UTF-8");
	}

	/**
	 * @brief 获取当前匹配结果中的值
	 * @param _serviceInstance 服务调用实例
	 */
	public void Process(TServiceInstance _serviceInstance) throws Exception
	{
		/// 读取当前的索引值
		int _index = MyTools.Instance().strToInt(match_index.GetResult(_serviceInstance), 0);

		/// 从当前的服务实例中获取
		DataProcess_MatchText _matchData = _serviceInstance.GetCurrent_MatchText();
		// Throws when no match-text is current, that is, when this step is not inside one.
		if (_matchData == null)
			throw new Exception("get-matched-value只允许定义在match-text内部");

		DataProcess_GetMatchedValue _newService = new DataProcess_GetMatchedValue();
		_newService.id = id;
		_newService.data = _matchData.GetMatchValue(_index);
		_serviceInstance.SetProcessData(_newService);
	}
}
