/*
 * Holds a script environment, a callback method name and an optional context string, and later
 * runs that method through the environment's CallbackMethod. The result passed to the method is
 * tagged with the source address and the context string. SourceAddress is public and is read only
 * when InvokeMethod runs.
 */
package z012lib.z012Core.z012Language;

import z012lib.z012Core.z012Model.z012InvokeResult;

public class z012CallBackTask {

	private z012IScriptEnv ScriptEnv;
	private String MethodName;
	private String param;
	public String SourceAddress;

	/**
	 * 创建一个回调
	 * @param _scriptEnv 运行环境
	 * @param _methodName 回调方法
	 */
	public z012CallBackTask(z012IScriptEnv _scriptEnv, String _methodName) {
		this.ScriptEnv = _scriptEnv;
		this.MethodName = _methodName;
	}

	/**
	 * 创建一个回调
	 * @param _scriptEnv 运行环境
	 * @param _methodName 回调方法
	 * @param param 参数
	 */
	public z012CallBackTask(z012IScriptEnv _scriptEnv, String _methodName, String param) {
		this.ScriptEnv = _scriptEnv;
		this.MethodName = _methodName;
		this.param = param;
	}

	/** 判断方法名称是否相同 (或 事件订阅是否相同) */
	public boolean EquelMethod(String _methodName) {
		// The argument must be non-null, and the comparison is exact, so a task built with a null
		// name never matches.
		return _methodName.equals(MethodName);
	}

	public z012IScriptEnv getScriptEnv() {
		return ScriptEnv;
	}

	/** 执行事件回调 (或 后台执行回调) */
	public void InvokeMethod(z012InvokeResult jsonResult) throws Exception {
		// A null result is replaced with a new one so the callback always gets an object. The
		// source address is added only when it is non-empty, and the context only when it is
		// non-blank, under the key z012uniquefuncid.
		if (jsonResult==null){
			jsonResult = new z012InvokeResult();
		}
		//**** 事件源
		if (SourceAddress != null && SourceAddress.length() > 0) {
			jsonResult.SetOneText("source", SourceAddress);
		}
		//**** 上下文
		if (this.param != null && !this.param.trim().equals("")) {
			jsonResult.SetOneText("z012uniquefuncid", this.param);
		}
		ScriptEnv.CallbackMethod(MethodName, jsonResult,false);
	}

}
