/*
 * Holds one query result row. It keeps a map from column name to value and a vector of column
 * names in insertion order. Null values are left out of the map but kept in the column list, so
 * getValue returns null and getJsonData writes a JSON null for them.
 */
package z012.java.deviceadpater;

import java.util.Hashtable;
import java.util.Vector;

import z012.java.localext.JSONData;

public class MyDataRow {

	/**
	 * Hashtable rejects null values, which is why add skips the put when the value is null.
	 */
	private Hashtable<String, Object> currentRow ;

	private Vector<String> columns;

	public MyDataRow(){
		currentRow=new  Hashtable<String, Object>();
		columns=new Vector<String>();
	}
	public Hashtable<String, Object> getCurrentRow(){
		return this.currentRow;
	}
	public void add(String _column,Object _value){
		// SQL NULL 不放入 Hashtable（不接受 null），getValue 给出 null
		if(_value!=null)
			this.currentRow.put(_column, _value);
		// The column is recorded even when its value is null, so getJsonData keeps every column,
		// in order.
		columns.add(_column);
	}
	public Object getValue(String _column){
		if(this.currentRow.containsKey(_column)){
			return this.currentRow.get(_column);
		}
		else{
			return null;
		}
	}
	public JSONData getJsonData(){
		JSONData _jsonResult =new JSONData();
		String col;
		Object _value;		
		for(int i=0;i<columns.size();i++){
			col=columns.elementAt(i);
			_value=getValue(col);
			if(_value==null){
				// The literal null is added as a raw JSON block rather than as the quoted string
				// "null".
				_jsonResult.addJSONBlock(col, "null");
			}
			else if(_value instanceof String){
				_jsonResult.addStringValue(col, (String) _value);
			}
			else{
				_jsonResult.addStringValue(col,_value.toString());
			}
		}
		return _jsonResult;
	}

}
