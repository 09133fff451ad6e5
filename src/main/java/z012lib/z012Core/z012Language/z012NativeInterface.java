/*
 * Entry points called from JavaScript and Lua that wrap z012MDLParser operations with debug and
 * error logging. Property reads, property writes and subscriptions log a failure and rethrow it.
 * Method invocation instead records the exception in the result it returns.
 */
package z012lib.z012Core.z012Language;

import java.util.HashMap;
import java.util.List;

import z012lib.z012Core.z012ConfigData.z012JsonNode;
import z012lib.z012Core.z012ConfigData.z012JsonValue;
import z012lib.z012Core.z012Model.z012InvokeResult;
import z012lib.z012Core.z012Model.z012ModelPropertyBase;
import z012lib.z012RunTime.z012RunTimeEnv;

/** <b>为Javascript及Lua提供的Native方法调用入口。</b> */
public class z012NativeInterface {

    public static HashMap<String, String> z012GetObjectPropertys(z012IScriptEnv _scriptEnv, String _mdlPath) throws Exception {
		try{
			// Property names map to their current values, and an unresolved path returns an empty
			// map rather than null.
			HashMap<String, String> _dictResult = new HashMap<String, String>();
			List<z012ModelPropertyBase> _result = z012MDLParser.z012GetObjectPropertys(_scriptEnv, _mdlPath);
			z012RunTimeEnv.Instance.getRunTimeLog().WriteDebugLog("[native]读取所有对象属性：" + _mdlPath);
            if (_result != null) {
                for (z012ModelPropertyBase _propertityBase : _result) {
                    _dictResult.put(_propertityBase.getPropertyName(), _propertityBase.getPropertyValue());
                }
                // The JSON dump is built only when debug logging is on, because it walks every
                // property a second time.
                if (z012RunTimeEnv.Instance.getRunTimeLog().IsDebug) {
                    String _result_display = z012MDLParser.BuildJsonResult(_result).ExportToText(true);
					z012RunTimeEnv.Instance.getRunTimeLog().WriteDebugLog("[native]返回对象属性：" + _mdlPath + "\n" + _result_display);
                }
            }
			return _dictResult;
		}
		catch (Exception _err){
			z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("[native]读取所有对象属性：" + _mdlPath, _err);
			throw _err;
		}

    }

    public static void z012SetObjectProperty(z012IScriptEnv _scriptEnv, String _mdlPath, String _propertyName, String _value) throws Exception {
		try{
    		//**** 设置属性值
			z012MDLParser.z012SetObjectProperty(_scriptEnv, _mdlPath, _propertyName, _value);
			// This success log follows the call, so it is written only when no exception was
			// thrown.
			z012RunTimeEnv.Instance.getRunTimeLog().WriteDebugLog("[native]设置对象属性：" + _mdlPath + ":" + _propertyName + ":" + _value);
		}
		catch (Exception _err){
			z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("[native]设置对象属性：" + _mdlPath + ":" + _propertyName + ":" + _value, _err);
			throw _err;
		}
    }

    public static z012InvokeResult z012InvokeObjectMethod(z012IScriptEnv _scriptEnv, String _mdlPath, String _methodName, z012JsonNode _jsonPara, String _callbackFuncName) throws Exception {

		z012InvokeResult jsonResult = new z012InvokeResult();
		StringBuilder _strB = new StringBuilder();
		try{
            // Parameters are formatted first so the error log can show them if the call fails. A
            // null _jsonPara throws here and is caught below.
            for (z012JsonValue _jsonValue : _jsonPara.GetAllValues()) {
                _strB.append("\n" + _jsonValue.getNodeName() + ":" + _jsonValue.GetText(""));
            }

			// For view models the method runs later on the UI thread, so the logged result may not
			// yet hold its answer.
			z012MDLParser.z012InvokeObjectMethod(_scriptEnv, _mdlPath, _methodName, _jsonPara, _callbackFuncName, jsonResult);
			z012RunTimeEnv.Instance.getRunTimeLog().WriteDebugLog("[native]调用对象方法：" + _mdlPath + ":" + _methodName + _strB.toString() + "\n" + "[result]:" +  jsonResult.ExportToText(true));
		}
		catch (Exception _err){
			z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("[native]调用对象方法：" + _mdlPath + ":" + _methodName + _strB.toString(), _err);
			// The exception goes into the result rather than up to the script, so the caller gets
			// a result object back.
			jsonResult.SetException(_err);
		}

		return jsonResult;

    }

    public static void z012SubscribeObjectEvent(z012IScriptEnv _scriptEnv, String _mdlPath, String _eventName, String _methodName) throws Exception {
		try{
			z012MDLParser.z012SubscribeObjectEvent(_scriptEnv, _mdlPath, _eventName, _methodName);
			z012RunTimeEnv.Instance.getRunTimeLog().WriteDebugLog("[native]订阅对象消息：" + _mdlPath + ":" + _eventName + ":" + _methodName);
		}
		catch (Exception _err){
			z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("[native]订阅对象消息：" + _mdlPath + ":" + _eventName + ":" + _methodName, _err);
			throw _err;
		}
    }

}
