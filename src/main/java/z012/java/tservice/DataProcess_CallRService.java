/*
 * Calls a remote service: Process resolves the module name and service path, falls back to the
 * current app's ID when no module is given, passes the app's remote index to RemoteServices, and
 * stores the returned string in a fresh registered instance.
 */
package z012.java.tservice;

import z012.java.deviceadpater.MyXmlNode;
import z012.java.model.SysEnvironment;
import z012.java.remote.RemoteServices;

public class DataProcess_CallRService extends DataProcessBaseWithReturn
{
	/// 其中处理结果是服务的返回结果，数据用字符型存储
	private SmartString module_name;

	/// 服务路径方法名:staff.login
	private SmartString service_path;

	/// 远程服务调用结果
	private String data;

	/**
	 * @brief 初始化数据处理过程
	 * @param _configNode 配置节点
	 */
	public void Init(MyXmlNode _configNode) throws Exception
	{
		super.Init(_configNode);
		service_path = new SmartString(GetXmlAttributeValue(_configNode, "service-path", null));
		module_name = new SmartString(GetXmlAttributeValue(_configNode, "module-name", ""));
	}

	public String GetStringResult() throws Exception
	{
		MakesureExistServiceInstance();
		return data;
	}

	public byte[] GetBinaryResult() throws Exception
	{
		MakesureExistServiceInstance();
		return data.getBytes("UTF-8");
	}

	public void Process(TServiceInstance _serviceInstance) throws Exception
	{
		/// 创建独立的服务数据实例
		DataProcess_CallRService _newService = new DataProcess_CallRService();
		_newService.id = id;

		String _module_id = module_name.GetResult(_serviceInstance);
		String _service_path = service_path.GetResult(_serviceInstance);
		// module-name defaults to "" at Init, so a null or empty value selects the current app;
		// for example an unset module-name sends the call under the app's own ID.
		if (_module_id == null || _module_id.length() <= 0)
			_module_id = SysEnvironment.Instance().getCurrentApp().ID;

		_newService.data = RemoteServices.instance().CallRService(
				SysEnvironment.Instance().getCurrentApp().getRemoteIndex(), _module_id, _service_path);

		/// 将创建的对象放入变量集中
		_serviceInstance.SetProcessData(_newService);
	}
}
