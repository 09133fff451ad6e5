/*
 * Reads one value by key from the current dataset row, trying the innermost read block first and
 * then the enclosing read-dataset, and registers it under this step's id. The request parameters,
 * or null when there is no session, are passed along to getItemValue.
 */
package z012.java.tservice;

import z012.java.deviceadpater.MyXmlNode;
import z012.java.templateparse.Z012Data;

/**
 * @com 获取最小的一个dataset值
 * 
 */
public class DataProcess_GetDatasetValue extends DataProcessBaseWithReturn
{
	/// <summary>
	/// 参数的名称
	/// </summary>
	private SmartString key;

	/// 读取到的数据值
	private String data;

	/**
	 * @brief 初始化数据处理过程
	 * @param _configNode 配置节点
	 */
	public void Init(MyXmlNode _configNode) throws Exception
	{
		super.Init(_configNode);
		this.key = new SmartString(GetXmlAttributeValue(_configNode, "key", ""));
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
	 * @brief 读取当前数据集中的值
	 * @param _serviceInstance 服务调用实例
	 */
	public void Process(TServiceInstance _serviceInstance) throws Exception
	{
		/// 检查最少应该存在一个参数名称
		String _key = key.GetResult(_serviceInstance);
		// key defaults to "" at Init, so a missing key attribute is only reported when the step
		// runs.
		if (_key == null || _key.length() <= 0)
			throw new Exception("get-dataset-value中的key不允许为空");

		/// 保存父类数据集合
		Z012Data _parentDataSet = null;
		// Same parent rules as dataset-r-block: inside such a block the value comes from the row
		// of the current iteration.
		DataProcess_DatasetRBlock _parentLoopBlock = _serviceInstance.GetCurrent_rDataSetBlock();
		if (_parentLoopBlock != null)
			_parentDataSet = _parentLoopBlock.GetCurrentDataSet();
		else
		{
			DataProcess_ReadDataset _dsLoop = _serviceInstance.GetCurrent_ReadDataset();
			if (_dsLoop == null)
				throw new Exception("get-dataset-value只允许定义在read-dataset的内部");
			else
				_parentDataSet = _dsLoop.GetDataset();
		}

		/// 构造新的服务执行对象，用于执行处理
		DataProcess_GetDatasetValue _newService = new DataProcess_GetDatasetValue();
		_newService.id = id;

		_newService.data = _parentDataSet.getItemValue(_key,
				_serviceInstance.getSession() == null ? null : _serviceInstance.getSession().Request.getAllParas());

		/// 添加新的数据请求创建对象
		_serviceInstance.SetProcessData(_newService);
	}
}
