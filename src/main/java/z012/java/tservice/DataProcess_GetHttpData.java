/*
 * Exposes one HTTP request parameter or one uploaded file as a step result. Process only registers
 * a fresh instance that shares the configured settings; the value is read from the session each
 * time a result getter is called, so nothing is captured at Process time.
 */
package z012.java.tservice;

import z012.java.deviceadpater.MyTools;
import z012.java.deviceadpater.MyXmlNode;
import z012.java.remote.BinaryData;

public class DataProcess_GetHttpData extends DataProcessBaseWithReturn
{
	private SmartString data_type;
	private SmartString para_name;

	/**
	 * @brief 初始化数据处理过程
	 * @param _configNode 配置节点
	 */
	public void Init(MyXmlNode _configNode) throws Exception
	{
		super.Init(_configNode);
		data_type = new SmartString(GetXmlAttributeValue(_configNode, "data-type", ""));
		para_name = new SmartString(GetXmlAttributeValue(_configNode, "para-name", null));
	}

	/**
	 * 获取字符串的操作结果
	 */
	public String GetStringResult() throws Exception
	{
		MakesureExistServiceInstance();

		String _data_type = data_type.GetResult(serviceInstance);
		String _para_name = para_name.GetResult(serviceInstance);

		// data-type is trimmed and compared exactly, so " postfile " selects uploads while
		// "PostFile" reads a normal parameter.
		if (_data_type != null && "postfile".equals(_data_type.trim()))
		{
			// para-name holds the upload index with brackets stripped: "[2]" becomes "2", index 2,
			// and 0 is passed to strToInt as the fallback.
			int idxPara = MyTools.Instance().strToInt(_para_name.replace("[", "").replace("]", ""), 0);
			// No session, no upload list or an index past the end yields an empty string instead
			// of an error.
			return (serviceInstance.getSession() == null || serviceInstance.getSession().Request.getPostFiles() == null
					|| idxPara >= serviceInstance.getSession().Request.getPostFiles().size()) ? "" : MyTools.Instance()
					.getUTF8String(
							((BinaryData) serviceInstance.getSession().Request.getPostFiles().elementAt(idxPara)).Content);
		}

		else
			return serviceInstance.getSession() == null ? "" : serviceInstance.getSession().Request
					.getParaValue(_para_name);
	}

	/**
	 * 获取二进制操作结果
	 */
	public byte[] GetBinaryResult() throws Exception
	{
		MakesureExistServiceInstance();

		String _data_type = data_type.GetResult(serviceInstance);
		String _para_name = para_name.GetResult(serviceInstance);
		if (_data_type != null && "postfile".equals(_data_type.trim()))
		{
			int idxPara = MyTools.Instance().strToInt(_para_name.replace("[", "").replace("]", ""), 0);
			// Same rules as the string form, but the upload's raw bytes are returned and the empty
			// case is a zero-length array.
			return (serviceInstance.getSession() == null || serviceInstance.getSession().Request.getPostFiles() == null
					|| idxPara >= serviceInstance.getSession().Request.getPostFiles().size()) ? new byte[0]
					: ((BinaryData) serviceInstance.getSession().Request.getPostFiles().elementAt(idxPara)).Content;
		}
		else
			return serviceInstance.getSession() == null ? new byte[0] : serviceInstance.getSession().Request
					.getParaValue(_para_name).getBytes("UTF-8");
	}

	/**
	 * 处理数据获取
	 * 
	 * @param _serviceInstance
	 */
	public void Process(TServiceInstance _serviceInstance) throws Exception
	{
		para_name.GetResult(_serviceInstance);
		data_type.GetResult(_serviceInstance);

		/// 创建独立的服务数据实例
		DataProcess_GetHttpData _newService = new DataProcess_GetHttpData();
		_newService.id = id;
		_newService.data_type = data_type;
		_newService.para_name = para_name;

		_serviceInstance.SetProcessData(_newService);
	}
}
