/*
 * Opens SQLite database files named <DataDbPath>/<name>.db and caches one connection per path and
 * name pair. Statements may use @name placeholders, which are rewritten to ? and bound from a
 * hashtable matched case-insensitively. Query rows come back as MyDataRow vectors. getZ012Data and
 * getZ012DataForOneSimpleSql copy those rows into Z012Data repeat rows. Multi-statement scripts
 * are split on a semicolon followed by a newline.
 */
package z012.java.deviceadpater;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import z012.externaladapter.ExternalCommandMgr;
import z012.java.model.AppData;
import z012.java.templateparse.Z012Data;

public class MyDbConnection {


	private static final int DATABASE_VERSION = 1;
	/**
	 * Static and written by each constructor just before openDatabase reads it in DatabaseHelper.
	 * Concurrent constructions would race on it, which is why they happen under
	 * getExtDbConnection's lock.
	 */
	private static String DB_NAME;  


	private SQLiteDatabase dbConnection = null;
	private DatabaseHelper DBHelper;

	private String regex = "@([^,\\s\\)]+)";

	/**
	 * Cache keyed by DataDbPath|dbName, so the same dbName under different apps gets separate
	 * connections.
	 */
	private static Hashtable<String, MyDbConnection> dictExtDbConnections=new Hashtable<String, MyDbConnection>();

	private MyDbConnection(AppData _appData,String dbName) throws Exception{
		String _dbPathName=_appData.DataDbPath;
		String _dbFileName;
		// 数据库文件所在的目录（<DataRoot>/<key>/db）
		if(!MyTools.Instance().directoryExists(_dbPathName)){
			MyTools.Instance().createDirectory(_dbPathName);
		}

		// A leading slash avoids a doubled separator: "x" and "/x" both give <path>/x.db.
		if(dbName.startsWith("/")){
			_dbFileName=_dbPathName +dbName + ".db";
		}else{
			_dbFileName=_dbPathName +"/"+dbName + ".db";
		}
		DB_NAME=_dbFileName;
		openDatabase();

	}

	public static MyDbConnection getExtDbConnection(AppData _appData,String dbName) throws Exception{
		synchronized (dictExtDbConnections) {
			MyDbConnection _newDbConn;
			// Creating and caching happen under one lock, so each key is opened only once.
			String _key=_appData.DataDbPath+"|"+dbName;
			if(dictExtDbConnections.containsKey(_key)){
				_newDbConn= dictExtDbConnections.get(_key);
			}
			else{
				_newDbConn=new MyDbConnection(_appData,dbName);
				dictExtDbConnections.put(_key, _newDbConn);
			}
			return _newDbConn;
		}		
	}
	public void closeDB()

	{  
		dbConnection.close();
	}   

	/**
	 * Instances are shared through the cache, so these methods lock on the connection object.
	 */
	public synchronized void executeSQL(String command) throws Exception  
	{  
		dbConnection.execSQL(command);

	}

	public synchronized void executeSQL(String [] commands) throws Exception
	{
		for(int i=0;i<commands.length;i++)
			dbConnection.execSQL(commands[i]);
	}


	public synchronized void executeSQL(String command,Hashtable<String, Object> vals) throws Exception { 
		if(vals!=null)
		{
			// Sized by counting every '@' character, including any inside string literals, so the
			// array is at least as long as the number of placeholders.
			Object[] columnsVals=new Object[getFlagCount(command)];

			MyRegex reg = new MyRegex(regex);
			MyMatch p;
			p = reg.match(command);
			String temp=command;
			int index=0;

			// Placeholders are handled in the order they appear. Each one's value goes to slot
			// index, which makes the bind order match the order of the ? marks.
			while(p.isSuccess()){

				String gc = p.getGroupValue(1);
				String column;
				Enumeration<String> enu =  vals.keys();  
				while(enu.hasMoreElements()){  
					column = enu.nextElement().toString() ;  
					// If no key matches, the slot stays null and the @name text stays in the SQL.
					if(gc.equalsIgnoreCase(column)){

						columnsVals[index]=vals.get(column);

						// Only the first remaining "@name" is replaced. Earlier ones are already
						// ?, so "set a=@A where id=@id" with keys a and id becomes "set a=? where
						// id=?".
						temp = temp.substring(0,temp.indexOf("@"+gc))+"?"+temp.substring(temp.indexOf("@"+gc)+gc.length()+1);						
						break;

					}		

				} 

				p.nextMatch();
				index++;

			}

			dbConnection.execSQL(temp,columnsVals);

		}
		else
		{
			this.executeSQL(command);
		}
	}

	private int getFlagCount(String sql)
	{
		int count=0;
		for(int i=0;i<sql.length();i++){
			if(sql.charAt(i)=='@')
				count++;
		}
		return count;
	}

	/**
	 * Drops null entries, so [x, null, y] becomes [x, y]. When nothing is null, the same array is
	 * returned. This keeps the extra slots from getFlagCount out of the bind arguments.
	 */
	private String[] delNullString(String[] vals)
	{
		String[] newVals;

		int temp=0;
		for(int i=0;i<vals.length;i++){
			if(vals[i]==null)
				temp++;
		}

		if(temp!=0)
		{
			newVals=new String[vals.length-temp];
			int index=0;
			for(int i=0;i<vals.length;i++){
				if(vals[i]!=null)
				{
					newVals[index]=vals[i];
					index++;
				}
			}
			return newVals;
		}

		return vals;
	}

	public Vector<MyDataRow> getDataResultByColumns(String sql,String [] columnsvals)throws Exception 

	{
		Vector<MyDataRow> _result = new Vector<MyDataRow>();
		System.out.println(sql);
		String[] ss=null;
		if(columnsvals!=null){
			ss=delNullString(columnsvals);
		}
		// A null argument array means the SQL has no ? marks to bind.
		Cursor c =dbConnection.rawQuery(sql, ss);


		if (c.moveToFirst()) { 

			do { 

				MyDataRow row=new MyDataRow();

				for (int i = 0; i < c.getColumnCount(); i++) { //得到字段数

					// A column named binval, in any case, is read as a blob; every other column is
					// read with getString.
					if(c.getColumnName(i).equalsIgnoreCase("binval")) //若字段值包含字节数组
					{
						row.add(c.getColumnName(i),c.getBlob(i));; //得到第i字段的值
					}
					else
					{						 
						row.add(c.getColumnName(i),c.getString(i));; //得到第i字段的值
					}
				} 
				_result.add(row);
			} while (c.moveToNext()); 
		}

		c.close();

		return _result; 
	}

	public Vector<MyDataRow> getDataResult(String command) throws Exception
	{
		return getDataResultByColumns(command, null);
	}

	public Vector<MyDataRow> getDataResult(String command,Hashtable<String, Object> vals) throws Exception

	{ 
		 
		if(vals!=null)

		{
			String [] columnsVals=new String[getFlagCount(command)];

			MyRegex reg = new MyRegex(regex);
			MyMatch p;
			p = reg.match(command);
			String temp=command;
			int index=0;

			while(p.isSuccess()){
				String gc = p.getGroupValue(1);
				String column;
				Enumeration<String> enu =  vals.keys();  
				while(enu.hasMoreElements()){  
					column = enu.nextElement().toString() ;  
					if(gc.equalsIgnoreCase(column)){

						// Values are bound as strings because rawQuery takes only string
						// arguments.
						columnsVals[index]=vals.get(column).toString();

						temp = temp.substring(0,temp.indexOf("@"+gc))+"?"+temp.substring(temp.indexOf("@"+gc)+gc.length()+1);						
						break;
					}	
				} 
				p.nextMatch();
				index++;
			}

			return getDataResultByColumns(temp, columnsVals);
		}
		else
		{
			return getDataResultByColumns(command, null);
		}

	}

	public Z012Data getZ012Data(String command,int _maxRowCount, Hashtable<String, String> _allParas) throws Exception 
	{
		Z012Data _z012Data=new Z012Data();
	    // Carriage returns are removed, then the text is split on ";\n". For example, "select
	    // 1;\r\nselect 2" gives two statements, while a semicolon in the middle of a line does not
	    // split.
	    String[] _cmds=command.replace("\r", "").split(";\\n");
	    int iTableIndex=0;

	 	for(int _cmd_idx=0;_cmd_idx<_cmds.length;_cmd_idx++){
			String _cmd=_cmds[_cmd_idx].trim();
			if(_cmd.length()>0){
					// Only non-empty statements advance the index, so results are named Table1,
					// Table2 and so on, in order.
					iTableIndex++;
					// Parameter substitution is done by MyTools.buildSqlResult. The resulting text
					// runs with no bind arguments.
					String _sqlCommandResult=MyTools.Instance().buildSqlResult(_cmd,_allParas);	
					Vector<MyDataRow> _ds = this.getDataResult(_sqlCommandResult);

					if(_ds==null){
						return null;
					}
					int _rowCount=_ds.size();
					// A maximum of 0 or less means no limit. With 3 rows and a maximum of 2, only
					// the first 2 rows are copied.
					if(_maxRowCount>0&&_maxRowCount<_ds.size()){
						_rowCount=_maxRowCount;
					}
					int i;
					for(i=0;i<_rowCount;i++){
						Hashtable<String, Object> _row = _ds.elementAt(i).getCurrentRow();

						Z012Data _rowData=_z012Data.newRepeatRow("Table"+iTableIndex);
						// getCurrentRow omits null columns, so they are absent from the row data
						// rather than empty.
						Enumeration<String> enu =  _row.keys();  
						while(enu.hasMoreElements()){
							String key=enu.nextElement().toString() ;  
							_rowData.setItemValue(key,_row.get(key).toString());
						}
					}	
			}
	 	}
		return _z012Data;
	}

	public void executeSqlWithParas(String command,Hashtable<String, String> _allParas) throws Exception
	{
	    String[] _cmds=command.replace("\r", "").split(";\\n");
	 	// Statements run one at a time with no transaction, so a failure leaves the earlier
	 	// statements applied.
	 	for(int _cmd_idx=0;_cmd_idx<_cmds.length;_cmd_idx++){
			String _cmd=_cmds[_cmd_idx].trim();
			if(_cmd.length()>0){
					String _sqlCommandResult=MyTools.Instance().buildSqlResult(_cmd,_allParas);
					this.executeSQL(_sqlCommandResult);
			}
	 	}
	 	return;
	}
	public String toSqlValue(String val)
	{
		// Null or empty input becomes the empty SQL literal ''.
		if(val==null||val.length()<=0){
			return "''";
		}
		MyStringBuilder _strB=new MyStringBuilder();
			for(int i=0;i<val.length();i++){
				char _ch=val.charAt(i);
				// Single quotes are doubled, so it's becomes 'it''s'.
				if(_ch=='\''){
					_strB.append("''");
				}
				else{
					_strB.append(_ch);
				}
			}
		return "'"+_strB.toString()+"'";
	}
	public Z012Data getZ012DataForOneSimpleSql(String command) throws Exception 
	{
		Z012Data _z012Data=new Z012Data();
		Vector<MyDataRow> _ds = this.getDataResult(command);
		if(_ds==null){
			return null;
		}
		int _rowCount=_ds.size();
		int i;
		for(i=0;i<_rowCount;i++){
					Hashtable<String, Object> _row = _ds.elementAt(i).getCurrentRow();

					Z012Data _rowData=_z012Data.newRepeatRow("Row");
					Enumeration<String> enu =  _row.keys();  
					while(enu.hasMoreElements()){
						String key=enu.nextElement().toString() ;  
						_rowData.setItemValue(key,_row.get(key).toString());
					}
		}	
		return _z012Data;
	}
	public void openDatabase() throws Exception{      
	 
		// The main activity is used as the Context, and DB_NAME must already hold this
		// connection's file path.
		DBHelper =new DatabaseHelper(ExternalCommandMgr.Instance().getMainActivity());
		// Opening for writing creates the database file if it does not exist yet.
		dbConnection = DBHelper.getWritableDatabase();
	}


	public  void close(){      
		dbConnection.close();
	}

	private class DatabaseHelper extends SQLiteOpenHelper  
	{  
		public DatabaseHelper(Context context)  
		{  
			// Version is fixed at 1, and onCreate and onUpgrade are empty, so no tables are
			// created here; the schema comes only from SQL run through this class.
			super(context,DB_NAME,null,DATABASE_VERSION);  
		}  

		@Override  
		public void onCreate(SQLiteDatabase db)  
		{  
		}
		@Override  
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)  

		{  

		}  
	}

}
