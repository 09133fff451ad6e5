/*
 * Runs one SQL statement on a named database connection of the current application and stores the
 * returned Z012Data in a fresh result node carrying this node's id. The string result is that data
 * exported as XML and the binary result is its UTF-8 bytes. GetTemplateData hands the data itself
 * to consumers such as DataProcess_ReadDataset.
 */
package z012.java.tservice;

import z012.java.deviceadpater.MyDbConnection;
import z012.java.deviceadpater.MyXmlNode;
import z012.java.model.SysEnvironment;
import z012.java.templateparse.Z012Data;

/// <summary>
/// 读取数据库获得Z012Data
/// </summary>
public class DataProcess_ReadDbData extends DataProcessBaseWithReturn
{
	
	/// <summary>
	/// 数据库连接名称
	/// </summary>
	private SmartString conn_name;
	/// <summary>
	/// SQL
	/// </summary>
	private SmartString sql;
	
	private Z012Data data;
	
	public DataProcess_ReadDbData()
	{
		super();
	}
	
	@Override
	public void Init(MyXmlNode _configNode) throws Exception
	{
		super.Init(_configNode);
		
		conn_name = new SmartString(DataProcessBase.GetXmlAttributeValue(_configNode, "connection-name", null));
		sql = new SmartString(DataProcessBase.GetXmlAttributeValue(_configNode, "sql", null));
	}
	
	@Override
	public String GetStringResult() throws Exception
	{
		MakesureExistServiceInstance();
		return data.exportToXmlString();
	}
	
	@Override
	public byte[] GetBinaryResult() throws Exception
	{
		MakesureExistServiceInstance();
		return GetStringResult().getBytes("UTF-8");
	}
	
	@Override
	public Z012Data GetTemplateData()
	{
		// Returns the same object the string result exports, not a copy made here.
		return data;
	}
	
	@Override
	public void Process(TServiceInstance _serviceInstance) throws Exception
	{
		DataProcess_ReadDbData _newService = new DataProcess_ReadDbData();
		_newService.id = id;
		
		// Both values are resolved on every call, so the connection name and the SQL can depend on
		// the running service instance.
		String _dbConnID = conn_name.GetResult(_serviceInstance);
		String _sql = sql.GetResult(_serviceInstance);
		
		MyDbConnection _dbConn = SysEnvironment.Instance().getCurrentApp().GetDbConnection(_dbConnID);
		_newService.data = _dbConn.getZ012DataForOneSimpleSql(_sql);
		
		_serviceInstance.SetProcessData(_newService);
	}
}
