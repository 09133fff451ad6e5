/*
 * Script extension named "Sqlite" that runs SQL against the current app's named databases.
 * runCommand sends ExecuteSql and QuerySql to their handlers and passes any other action to the
 * base class. Both handlers get their connection from AppData.GetDbConnection, which caches one
 * object per database name. Both also lock on that object, so calls to the same database run one
 * at a time.
 */
package z012.java.localext.extdefine;

import java.util.Vector;

import z012.java.deviceadpater.MyDataRow;
import z012.java.deviceadpater.MyDbConnection;
import z012.java.deviceadpater.MyLog;
import z012.java.deviceadpater.MyResource;
import z012.java.localext.AbstractService;
import z012.java.localext.InvokeParas;
import z012.java.localext.InvokeResult;
import z012.java.localext.JSONArray;
import z012.java.localext.JSONData;
import z012.java.model.SysEnvironment;

public class Sqlite extends AbstractService
{

	@Override
	public String getServiceName() {
		return "Sqlite";
	}
	
	@Override
	public String scriptDefine() {
		return MyResource.instance().getFileText("ext_sqlite.js");
	}


	/**
	 * Action names are matched exactly and are case-sensitive.
	 */
	@Override
	public InvokeResult runCommand(InvokeParas _commandParas) throws Exception {
		String actionName = _commandParas.getActionName();
		if ("ExecuteSql".equals(actionName)) {
			return this.executeSql(_commandParas);
		}
		else if ("QuerySql".equals(actionName)) {
			return this.querySql(_commandParas);			
		}
		
		return super.runCommand(_commandParas);
	}
	
	
	/**
	 * Success returns null, with no result payload. A missing DbName or Sql, or any failure while
	 * connecting or executing, is logged and returned as an InvokeResult carrying the exception
	 * message.
	 */
	public InvokeResult executeSql(InvokeParas _paras) {
		
		try {
			String dbName = _paras.GetParamByName("DbName");
			String sql = _paras.GetParamByName("Sql"); 
			
			if (dbName == null || dbName.length() <= 0) {
				throw new Exception("DbName should not be null");
			}
			
			if (sql == null || sql.length() <= 0) {
				throw new Exception("Sql should not be null");
			}
			
			MyDbConnection _dbConn = SysEnvironment.Instance().getCurrentApp().GetDbConnection(dbName);
			
			// The connection object is shared by every caller using the same database name, so
			// this lock keeps statements from different threads from running on it at the same
			// time.
			synchronized(_dbConn) {
				_dbConn.executeSQL(sql);
			}
			
		}catch(Exception e) {
			MyLog.Instance().WriteErrorLog(e);
			return new InvokeResult(_paras, e.getMessage());
		}

		return null;
		
	}
	
	/**
	 * Returns the rows as JSON shaped as {Count, Rows}. For example, two matching rows give Count
	 * 2 and a Rows array holding each row's getJsonData output. Errors are handled the same way as
	 * in executeSql.
	 */
	public InvokeResult querySql(InvokeParas _paras) {

		try {
			String dbName = _paras.GetParamByName("DbName");
			String sql = _paras.GetParamByName("Sql"); 
			
			if (dbName == null || dbName.length() <= 0) {
				throw new Exception("DbName should not be null");
			}
			
			if (sql == null || sql.length() <= 0) {
				throw new Exception("Sql should not be null");
			}
			
			MyDbConnection _dbConn = SysEnvironment.Instance().getCurrentApp().GetDbConnection(dbName);
			
			Vector<MyDataRow> _rows;
			
			synchronized(_dbConn) {
				_rows = _dbConn.getDataResult(sql);
			}
			
			// Rows are copied in the order getDataResult returned them, and this happens after the
			// lock is released.
			JSONArray _jsontArray = new JSONArray();
			
			for(int i=0;i<_rows.size(); i++) {
				MyDataRow _currentRow = _rows.elementAt(i);
				_jsontArray.AddJSONValue(_currentRow.getJsonData());
			}
			
			JSONData _jsonResult = new JSONData();
			_jsonResult.addNumberValue("Count", _rows.size());
			_jsonResult.addJSONArray("Rows", _jsontArray);
			return new InvokeResult(_paras, _jsonResult);
			
		}catch(Exception e) {
			MyLog.Instance().WriteErrorLog(e);
			return new InvokeResult(_paras, e.getMessage());
		}

	}
	

	

}
