/*
 * Runs a single shared "SQLite" model whose script methods "execute" and "query" each run on a new
 * background thread, synchronized on Instance. Each call opens the named database through a
 * SQLiteOpenHelper into the shared db field, runs the SQL, closes db and posts the script callback
 * to the UI thread. db is reopened and closed on every call, so the lock on Instance is what keeps
 * one thread from closing another thread's connection. Execute dispatches on the first six
 * characters: INSERT batches go through one transaction, DELETE is parsed into a table and a where
 * clause for SQLiteDatabase.delete, UPDATE runs as a compiled statement, and anything else goes
 * through execSQL.
 */
package z012lib.z012Core.z012Model.z012ModelDefine;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import z012lib.z012Core.z012ConfigData.z012JsonNode;
import z012lib.z012Core.z012ConfigData.z012JsonValue;
import z012lib.z012Core.z012Language.z012CallBackTask;
import z012lib.z012Core.z012Language.z012IScriptEnv;
import z012lib.z012Core.z012Model.z012InvokeResult;
import z012lib.z012Core.z012Model.z012ModelBase;
import z012lib.z012Core.z012Model.z012ModelMethodBase;
import z012lib.z012RunTime.z012RunTimeEnv;

public class z012SQLite extends z012DefineBaseModel {

	/**
	 * With version 1 and empty onCreate/onUpgrade, the helper creates the database file but no
	 * tables; the schema comes from scripts through execute.
	 */
	private static final int DATABASE_VERSION = 1;

	public static z012SQLite Instance;

	/**
	 * Valid only inside a synchronized block, between openDatabase and close.
	 */
	private SQLiteDatabase db;

	private z012SQLite() throws Exception {

	}

	static {
		try {
			Instance = new z012SQLite();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String GetModelName() {
		return "SQLite";
	}

	@Override
	public String GetModelDesc() {
		return "数据库";
	}

	@Override
	public z012ModelBase GetModelInstance(final z012IScriptEnv _scriptEnv,
			final String _classPath,final String _cacheID) throws Exception {
		if (!(_classPath == null || _classPath.length() == 0))
			throw new Exception(GetModelName() + "不允许从指定Path路径中装载");

		if (!(_cacheID == null || _cacheID.length() == 0))
			throw new Exception(GetModelName() + "不允许从指定CacheID的缓存装载");

		// Passes the requesting script's page to setCurrentPage on the shared instance before
		// returning it.
		setCurrentPage(_scriptEnv.getCurrentPage());
		return Instance;
	}

	@Override
	public void OnInit() throws Exception {
		super.OnInit();
		RegistMethod(new ExecuteSql());
		RegistMethod(new QuerySql());
	}

	private void openDatabase(Activity activity, String dbName) throws Exception {
		DatabaseHelper DBHelper;
		DBHelper = new DatabaseHelper(activity, dbName);
		// getWritableDatabase creates the file under the app's database directory if it does not
		// exist yet.
		db = DBHelper.getWritableDatabase();
	}

	private class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper(Context context, String DB_NAME) {
			super(context, DB_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	class ExecuteSql extends z012ModelMethodBase {
		@Override
		public String getMethodName() {
			return "execute";
		}	
		@Override
		public String getMethodDesc() {return "执行SQL语句";}																	
		@Override
		public void InvokeMethod(final z012IScriptEnv _scriptEnv,
				final z012JsonNode _jsonPara, final String _callbackFuncName,
				final z012InvokeResult jsonResult) throws Exception {
			final String _dbName = _jsonPara.GetOneText("db", "");
			final String _sql  = _jsonPara.GetOneText("sql", "").trim();
			// Upper-casing lets "insert into ..." match "INSERT"; leading whitespace was trimmed
			// just above.
			final String _sql_prefix  = _sql.substring(0, 6).toUpperCase();
	 		
			// Marks the result as delivered later through the callback instead of on return.
			jsonResult.setAsync(true);
			new Thread(new Runnable() {
				@Override
				public void run() {
					synchronized(Instance){
						try {
							// Stays 0 for statements sent to execSQL, so for example CREATE TABLE
							// reports "0".
							int numChangedRows = 0;
							openDatabase(_scriptEnv.getCurrentPage().getCurrentActivity(), _dbName);
							if(_sql_prefix.equals("INSERT")){
								numChangedRows = executeInsert(_sql);
							}
							else if(_sql_prefix.equals("DELETE")){
								numChangedRows = executeDelete(_sql);
							}
							else if(_sql_prefix.equals("UPDATE")){
								numChangedRows = executeUpdate(_sql);
							}
							else{
								db.execSQL(_sql);
							}
							final z012JsonNode _jsonNode = new z012JsonNode();
							_jsonNode.SetOneText("result", numChangedRows+"");
							jsonResult.SetResultNode(_jsonNode);
						} catch (final Exception _err) {
							// The error code "1" carries the exception message; the callback still
							// fires from the finally block.
							jsonResult.SetError("1",_err.getMessage());	
							z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012SQLite："+_callbackFuncName,_err);
						} finally {
							if (db != null) {
								db.close();
							}
							// The callback is posted to the UI thread only after db is closed.
							z012Application.Instance.getAppContext().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									try {
										new z012CallBackTask(_scriptEnv, _callbackFuncName).InvokeMethod(jsonResult);
									} catch (final Exception _err) {
										z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012SQLite："+_callbackFuncName,_err);
									}
								}
							});	
						}
					}
				}
			}).start();
		}
		
		private int executeInsert(String _sql) {
			int rows = 0;
			// Splitting on ';' runs several inserts in one call; a trailing ';' adds no empty
			// piece because split drops trailing empty strings.
			String[] sqls = _sql.split(";");
			db.beginTransaction();
			try {
				for(String sql : sqls){
					SQLiteStatement statement = db.compileStatement(sql);
					statement.executeInsert();
					// Counts statements, not affected rows: "INSERT ...;INSERT ..." returns 2.
					rows++;
				}
				db.setTransactionSuccessful();
				return rows;
			} catch (SQLException e) {
				e.printStackTrace();
				// Rethrowing skips setTransactionSuccessful, so endTransaction rolls back every
				// piece in the batch.
				throw new RuntimeException(e);
			} finally {
				db.endTransaction();
			}
		}

		// 关键字的位置（不分大小写，整词），没有时为语句长度
		private int keyIndex(String _sql, String _key) {
			// Word boundaries mean a name such as "wherefrom" does not match WHERE or FROM.
			Matcher m = Pattern.compile("\\b" + _key + "\\b", Pattern.CASE_INSENSITIVE).matcher(_sql);
			return m.find() ? m.start() : _sql.length();
		}

		// WHERE子句，没有时为null（全部行）
		private String whereClause(String _sql) {
			int where = keyIndex(_sql, "WHERE");
			// Skips the five letters of WHERE: "DELETE FROM t WHERE id=1" gives "id=1"; with no
			// WHERE it returns null, which delete treats as all rows.
			return where < _sql.length() ? _sql.substring(where+5).trim() : null;
		}

		private int executeUpdate(String _sql) {
			SQLiteStatement statement = db.compileStatement(_sql);	// 整条UPDATE语句
			try {
				// executeUpdateDelete returns the number of rows changed.
				int rows = statement.executeUpdateDelete();
				return rows;
			} finally {
				statement.close();
			}
		}

		private int executeDelete(String _sql) {
			// Takes the text between FROM+4 and WHERE or the end: for "DELETE FROM t WHERE id=1",
			// FROM is at 7 and WHERE at 14, so substring(11,14) trims to "t".
			String table = _sql.substring(keyIndex(_sql, "FROM")+4, keyIndex(_sql, "WHERE")).trim();	// FROM表名
			String whereClause = whereClause(_sql); // Where子句
		
			// The where arguments are null, so any values must appear inline in the clause.
			int rows = db.delete(table, whereClause, null);
			return rows;
		}
	}
	class QuerySql extends z012ModelMethodBase {
		@Override
		public String getMethodName() {
			return "query";
		}	
		@Override
		public String getMethodDesc() {return "SQL查询";}																	
		@Override
		public void InvokeMethod(final z012IScriptEnv _scriptEnv,
				final z012JsonNode _jsonPara, final String _callbackFuncName,
				final z012InvokeResult jsonResult) throws Exception {
			final String _dbName = _jsonPara.GetOneText("db", "");
			// Unlike execute, the query text is not trimmed.
			final String _sql  = _jsonPara.GetOneText("sql", "");
	 		
			jsonResult.setAsync(true);
			new Thread(new Runnable() {
				@Override
				public void run() {
					synchronized(Instance){
						Cursor cursor = null;
						try {
							openDatabase(_scriptEnv.getCurrentPage().getCurrentActivity(), _dbName);
							
							// Empty selection arguments mean the SQL must be complete as written.
							cursor =  db.rawQuery(_sql, new String[]{});
							int count = cursor.getCount();
							List<z012JsonValue> rows = new ArrayList<z012JsonValue>();
							// moveToFirst returns false on an empty result, so the callback
							// receives an empty array.
							if( cursor.moveToFirst() ){
								String[] columnNames = cursor.getColumnNames();
							    for(int i = 0; i < count; i++) {
							    	cursor.moveToPosition(i);
							    	// One node per row, with every column read as text under its
							    	// own name, e.g. {"id":"1","name":"a"}.
							    	z012JsonNode colNode = new z012JsonNode();
							    	z012JsonValue colValue = new z012JsonValue();
							    	for(int j = 0; j < columnNames.length; j++) {
							    		String columnName = columnNames[j];
							    		String value =  cursor.getString(cursor.getColumnIndex(columnName));
							    		colNode.SetOneText(columnName, value);
							    		colValue.SetNode(colNode);
							    	}
							    	rows.add(colValue);

							    }
							}
							jsonResult.SetResultArray(rows);
						} catch (final Exception _err) {
							jsonResult.SetError("1",_err.getMessage());	
							z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012SQLite："+_callbackFuncName,_err);
						} finally {
							// The cursor is closed before the database it reads from.
							if (cursor != null && !cursor.isClosed()) {
								cursor.close();
					        }
							if (db != null) {
								db.close();
							}
							z012Application.Instance.getAppContext().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									try {
										new z012CallBackTask(_scriptEnv, _callbackFuncName).InvokeMethod(jsonResult);
									} catch (final Exception _err) {
										z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012SQLite："+_callbackFuncName,_err);
									}
								}
							});	
						}
					}
				}
			}).start();
		}
	}
}
