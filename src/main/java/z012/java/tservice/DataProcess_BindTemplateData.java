/*
 * Renders a template against data produced by another step: Process finds that step by dataset-id,
 * gets its Z012Data and builds a Z012Page result, which is kept as a string in a fresh instance
 * registered with the service instance.
 */
package z012.java.tservice;

import z012.java.deviceadpater.MyXmlNode;
import z012.java.templateparse.Z012Data;
import z012.java.templateparse.Z012Page;

public class DataProcess_BindTemplateData extends DataProcessBaseWithReturn
{
	/// 其中处理结果是Z012Page的Buid结果字符串
	private SmartString dataset_id;

	/// 模板定义
	private SmartString template_data;

	/// 模板定义结果
	private String data;

	/**
	 * @brief 初始化数据处理过程
	 * @param _configNode 配置节点
	 */
	public void Init(MyXmlNode _configNode) throws Exception
	{
		super.Init(_configNode);
		dataset_id = new SmartString(GetXmlAttributeValue(_configNode, "dataset-id", ""));
		template_data = new SmartString(GetXmlAttributeValue(_configNode, "template-data", null));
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

	public void Process(TServiceInstance _serviceInstance) throws Exception
	{
		/// 创建独立的服务数据实例
		DataProcess_BindTemplateData _newService = new DataProcess_BindTemplateData();
		// Each call fills a new object, so the configured node keeps no per-call result and can be
		// run again.
		_newService.id = id;
		_newService.template_data = template_data;

		/// 执行服务调用
		String _dataset_id = dataset_id.GetResult(_serviceInstance);
		String _template = template_data.GetResult(_serviceInstance);
		// dataset-id defaults to "" at Init, so a missing attribute is only reported here, when
		// the step runs.
		if (_dataset_id.length() <= 0)
			throw new Exception("未定义http-result中的dataset-id");
		else
		{
			// The dataset step is fetched by its id from the service instance, so it has to be
			// registered there before this step runs.
			DataProcessBaseWithReturn _processData_DataSet = _serviceInstance.GetProcessData(_dataset_id);
			Z012Data _templateData = _processData_DataSet.GetTemplateData();
			Z012Page _page = new Z012Page(_dataset_id, _template);
			_newService.data = _page.buildResult(_templateData,
					_serviceInstance.getSession() == null ? null : _serviceInstance.getSession().Request.getAllParas());
		}

		/// 将创建的对象放入变量集中
		_serviceInstance.SetProcessData(_newService);
	}
}
