/*
 * Invokes another service of the same app and wraps its output: Process finds the target by the
 * resolved service path, runs it on the same service instance and keeps the returned step, and the
 * result getters all delegate to that step.
 */
package z012.java.tservice;

import z012.java.deviceadpater.MyXmlNode;
import z012.java.templateparse.Z012Data;

public class DataProcess_CallService extends DataProcessBaseWithReturn
{
	/// 其中处理结果是服务的返回结果，数据用字符型存储
	private DataProcessBaseWithReturn data;

	/// 服务路径方法名:staff.login
	private SmartString service_path;

	/**
	 * @brief 初始化数据处理过程
	 * @param _configNode 配置节点
	 */
	public void Init(MyXmlNode _configNode) throws Exception
	{
		super.Init(_configNode);
		service_path = new SmartString(GetXmlAttributeValue(_configNode, "service-path", null));
	}

	/**
	 * 获取字符串的操作结果
	 */
	public String GetStringResult() throws Exception
	{
		MakesureExistServiceInstance();
		return data.GetStringResult();
	}

	/**
	 * 获取二进制操作结果
	 */
	public byte[] GetBinaryResult() throws Exception
	{
		MakesureExistServiceInstance();
		return data.GetBinaryResult();
	}

	/**
	 * 获取模板内部的数据源信息
	 */
	public Z012Data GetTemplateData() throws Exception
	{
		MakesureExistServiceInstance();
		return data.GetTemplateData();
	}

	/**
	 * 执行服务处理
	 * 
	 * @param _serviceInstance
	 */
	public void Process(TServiceInstance _serviceInstance) throws Exception
	{
		/// 创建独立的服务数据实例
		DataProcess_CallService _newService = new DataProcess_CallService();
		_newService.id = id;

		/// 执行服务调用
		String _service_path = service_path.GetResult(_serviceInstance);
		// The lookup goes through the calling instance's app, so the target must be defined in
		// that app; a missing path throws with the app ID and the path in the message.
		TServiceDefine _targetService = _serviceInstance.getAppData().getServiceMgr().GetService(_service_path);
		if (_targetService == null)
			throw new Exception("不存在服务:" + _serviceInstance.getAppData().ID + ":" + _service_path);

		_newService.data = _targetService.Process(_serviceInstance);

		/// 将创建的对象放入变量集中
		_serviceInstance.SetProcessData(_newService);
	}
}
