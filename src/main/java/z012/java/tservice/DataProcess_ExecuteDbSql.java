/*
 * Runs a SQL statement on a named connection of the current app; both the connection name and the
 * SQL text are resolved from the service instance on every run.
 */
package z012.java.tservice;

import z012.java.deviceadpater.MyDbConnection;
import z012.java.deviceadpater.MyXmlNode;
import z012.java.model.SysEnvironment;

public class DataProcess_ExecuteDbSql extends DataProcessBase
{
	/// 数据库配置名称
	private SmartString conn_name;

	/// SQL语句
	private SmartString sql;

	/**
	 * @brief 初始化数据处理过程
	 * @param _configNode 配置节点
	 */
	public void Init(MyXmlNode _configNode) throws Exception
	{
		super.Init(_configNode);
		conn_name = new SmartString(GetXmlAttributeValue(_configNode, "connection-name", null));
		sql = new SmartString(GetXmlAttributeValue(_configNode, "sql", null));
	}

	/**
	 * @brief 执行SQL语句
	 * @param _serviceInstance 当前的服务处理实例
	 */
	public void Process(TServiceInstance _serviceInstance) throws Exception
	{
		String _dbConnID = conn_name.GetResult(_serviceInstance);
		String _sql = sql.GetResult(_serviceInstance);

		MyDbConnection _dbConn = SysEnvironment.Instance().getCurrentApp().GetDbConnection(_dbConnID);
		// This step has no id and registers no output, so later steps cannot read a result from
		// it.
		_dbConn.executeSQL(_sql);
	}
}
