package z012lib.z012Core.z012Model;

import java.util.List;

import z012lib.z012Core.z012ConfigData.z012JsonNode;
import z012lib.z012Core.z012ConfigData.z012JsonValue;

/**
 * 模型方法调用结果
 *
 */
public class z012InvokeResult extends z012JsonNode {
	
	/**
	 * 异步调用标识
	 */
	private boolean async;
	
	/**
	 * 数据属性名称
	 */
	private final String DataPropertyName = "data";
	
	/** 构造函数
	 */
	public z012InvokeResult()
	{
		// A new result starts as success, with code "0" and an empty message, until SetError or
		// SetException overwrites both.
		this.SetOneText("code", "0");
		this.SetOneText("message", "");
		this.setAsync(false);
	}
	
	/**
	 * 是否属于异步调用
	 * @return
	 */
	public boolean isAsync() {
		return async;
	}
	
	/**
	 * 设置是否属于异步调用
	 * @param async
	 */
	public void setAsync(boolean async) {
		this.async = async;
	}	
	
	/**
	 * 设置调用结果--文本
	 * @param _value
	 */
	public void SetResultText(String _value)
	{
		// Every SetResult method writes the same "data" key, so a result carries one payload at a
		// time.
		this.SetOneText(DataPropertyName, _value);
	}

	/**
	 * 设置调用结果--Json节点
	 * @param _value
	 * @throws Exception
	 */
	public void SetResultNode(z012JsonNode _value) throws Exception
	{
		this.SetOneNode(DataPropertyName, _value);
	}
	
	/**
	 * 设置调用结果--整数
	 * @param _value
	 */
	public void SetResultInteger(int  _value)
	{
		this.SetOneInteger(DataPropertyName, _value);
	}

	/**
	 * 设置调用结果--实数
	 * @param _value
	 */
	public void SetResultFloat(double _value)
	{
		this.SetOneFloat(DataPropertyName, _value);
	}
	
	/**
	 * 设置调用结果-节点数组
	 * @param _value
	 */
	public void SetResultArray(List<z012JsonValue> _value)
	{
		this.SetOneArray(DataPropertyName, _value);
	}
	
	/**
	 * 设置调用结果-布尔值
	 * @param _value
	 */
	public void SetResultBoolean(boolean _value)
	{
		this.SetOneBoolean(DataPropertyName, _value);
	}
	
	/**
	 * 设置调用结果-文本数组
	 * @param _value
	 */
	public void SetResultTextArray(List<String> _value)
	{
		this.SetOneTextArray(DataPropertyName, _value);
	}
	
	/**
	 * 设置调用结果--错误代码及描述
	 * @param _errCode
	 * @param _message
	 */
	public void SetError(String _errCode,String _message)
	{
		this.SetOneText("code", _errCode);
		this.SetOneText("message", _message);
	}
	
	/**
	 * 设置调用结果--发生异常
	 * @param _err
	 */
	public void SetException(Exception _err)
	{
		// Exceptions reported without a chosen code get the code "x".
		SetExceptionWithCode("x",_err);
	}
	
	/**
	 * 设置调用结果--发生异常,并设置错误代码
	 * @param _errCode
	 * @param _err
	 */
	public void SetExceptionWithCode(String _errCode,Exception _err)
	{
		this.SetOneText("code", _errCode);
		// getMessage() can return null, for example for an exception built without a message.
		this.SetOneText("message", _err.getMessage());
	}
}
