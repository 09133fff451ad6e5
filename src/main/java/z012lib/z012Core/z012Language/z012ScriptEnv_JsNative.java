/*
 * Hosts a JavaScriptCore context for one applet and page, and lets its scripts read, write, invoke
 * and subscribe to model objects in Java. Init places a bridge object under the global "__Z", then
 * runs a small loader script that copies the bridge's members onto the global object and defines a
 * cached require. Script calls reach the bridge, which passes each request to z012MDLParser with
 * this environment and logs it. Getters and method calls return a JSON result text, while setters
 * and subscriptions rethrow failures. CallbackMethod later calls named global JS functions on the
 * UI thread, and Dispose closes the context.
 */
package z012lib.z012Core.z012Language;

import java.util.List;

import org.jnjsc.webkit.javascriptcore.JSContext;
import org.jnjsc.webkit.javascriptcore.JSObject;
import org.jnjsc.webkit.javascriptcore.JSValue;

import z012lib.z012Core.z012ConfigData.z012JsonNode;
import z012lib.z012Core.z012ConfigData.z012JsonValue;
import z012lib.z012Core.z012Model.z012InvokeResult;
import z012lib.z012Core.z012Model.z012ModelDefine.z012Applet;
import z012lib.z012Core.z012Model.z012ModelDefine.z012Application;
import z012lib.z012Core.z012Model.z012ModelPropertyBase;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012Page;
import z012lib.z012RunTime.z012RunTimeEnv;
import z012lib.z012Tools.z012IO;

public class z012ScriptEnv_JsNative extends z012IScriptEnv {
	/**
	 * The application and page are stored before Init, because bridge calls made while scripts run
	 * pass this environment to z012MDLParser.
	 */
	public z012ScriptEnv_JsNative(z012Applet _application, z012Page _page) throws Exception {
		setCurrentApplication(_application);
		setCurrentPage(_page);
		Init();
	}

	/**
	 * The order matters: "__Z" must exist before REQUIRE_STRING runs, since the script reads it
	 * once and then clears it.
	 */
	private void Init() throws Exception {
		js_env = new JSContext();
		Z012JsObject z012JsObj = new Z012JsObject(js_env);

		js_env.property("__Z", z012JsObj);

		// 初始化 require.js
		js_env.evaluateScript(REQUIRE_STRING);
	}

	/**
	 * Loader script run once per context. If __Z is present, it copies the bridge's own members
	 * onto the global object, then sets __Z to undefined. require(id) returns a cached module's $
	 * or loads its source through z012GetJavaScriptSource. The source is wrapped in new
	 * Function(_ENV, module, $, require, __filename), with ";module.$=$" appended so the final
	 * value of the local $ becomes the export. It is called with the global object and the id, and
	 * the module is then cached by id.
	 */
	private static final String REQUIRE_STRING = "!function(e,t){function r(e){this.id=e}"
			+ "if(e.__Z){var i,c=e.__Z,n=Object.prototype.hasOwnProperty;for(i in c)n.call(c,i)&&(e[i]=c[i]);c=null,e.__Z=t}"
			+ "r.prototype={constructor:r},r._cache={},r.require=function(e){var t=r.getCache(e);return t?t.$:new r(e).compile().cache().$},"
			+ "r.getCache=function(e){return r._cache[e]},"
			+ "r.getSource=function(t){return e.z012GetJavaScriptSource(t)},"
			+ "r.fix=function(e){return new Function('_ENV','module','$','require','__filename',e+';module.$=$')},"
			+ "r.prototype.compile=function(){var t={$:{}};return r.fix(r.getSource(this.id)).call(null,e,t,t.$,r.require,this.id),this.$=t.$,this},"
			+ "r.prototype.cache=function(){return r._cache[this.id]=this,this},e.require=r.require}(this);";

	/**
	 * Set by Init and set to null by Dispose; CallbackMethod checks it for null before scheduling
	 * a call.
	 */
	private JSContext js_env;

	/**
	 * Signatures the bridge offers to scripts; every value crossing to and from JS is a plain
	 * string, with structured data carried as JSON text.
	 */
	public interface IObjectWithFunctionProperties {
		public String z012GetJavaScriptSource(String id) throws Exception;

		// javascript 对象属性操作函数
		public String z012GetObjectProperty(String objPath, String propertyName) throws Exception;

		public String z012GetObjectPropertys(String objPath) throws Exception;

		public void z012SetObjectProperty(String objPath, String propertyName, String propertyData) throws Exception;

		public void z012SetObjectPropertys(String objPath, String propertyListData) throws Exception;

		public String z012InvokeObjectMethod(String objPath, String action, String actionParas) throws Exception;

		public void z012SubscribeObjectEvent(String objPath, String action, String callbackFunction) throws Exception;

		public void z012UnsubscribeObjectEvent(String objPath, String action, String callbackFunction) throws Exception;

		public void z012Print(String text, String tag) throws Exception;
	}

	public class Z012JsObject extends JSObject implements IObjectWithFunctionProperties {
		public Z012JsObject(JSContext ctx) throws Exception {
			// The interface class is handed to the JSObject base, and the loader script expects
			// these methods as properties it can copy onto the global object.
			super(ctx, IObjectWithFunctionProperties.class);
		}

		@Override
		public String z012GetObjectProperty(String _mdlPath, String _propertyName) throws Exception {
			z012InvokeResult jsonResult = new z012InvokeResult();
			// A null property value is sent to JS as an empty string rather than as null.
			String _result = "";
			try {
				_result = z012MDLParser.z012GetObjectProperty(z012ScriptEnv_JsNative.this, _mdlPath, _propertyName);
				z012RunTimeEnv.Instance.getRunTimeLog().WriteDebugLog("[js]读取对象属性："
								+ _mdlPath + ":" + _propertyName);
				if (_result == null) {
					_result = "";
				}
				if(z012RunTimeEnv.Instance.getRunTimeLog().IsDebug)
				{
					z012RunTimeEnv.Instance.getRunTimeLog().WriteDebugLog("[js]返回对象属性："
					+ _mdlPath + ":" + _propertyName + "\n"
					+ _result);
				}
				jsonResult.SetResultText(_result);
				return jsonResult.ExportToText(true);
			} catch (Exception _err) {
				z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("[js]读取对象属性："
						+ _mdlPath + ":" + _propertyName, _err);
				jsonResult.SetException(_err);
				return jsonResult.ExportToText(true);
			}
		}

		@Override
		public String z012GetObjectPropertys(String _mdlPath) throws Exception {
			z012InvokeResult jsonResult = new z012InvokeResult();
			try {
				List<z012ModelPropertyBase> _result = z012MDLParser.z012GetObjectPropertys(
						z012ScriptEnv_JsNative.this, _mdlPath);
				z012RunTimeEnv.Instance.getRunTimeLog().WriteDebugLog("[js]读取所有对象属性："
						+ _mdlPath);
				// The property list is turned into a single JSON node, which becomes the result
				// node rather than result text.
				z012JsonNode _resultData = z012MDLParser.BuildJsonResult(_result);
				if(z012RunTimeEnv.Instance.getRunTimeLog().IsDebug)
				{
					String _result_display = _resultData.ExportToText(true);
					z012RunTimeEnv.Instance.getRunTimeLog().WriteDebugLog("[js]返回对象属性："
					+ _mdlPath + "\n"
					+ _result_display);
				}
				jsonResult.SetResultNode(_resultData);
				return jsonResult.ExportToText(true);
			} catch (Exception _err) {
				z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("[js]读取所有对象属性："
						+ _mdlPath, _err);
				jsonResult.SetException(_err);
				return jsonResult.ExportToText(true);
			}
		}

		@Override
		public void z012SetObjectProperty(String _mdlPath, String _propertyName, String _value) throws Exception {
			try {
				z012MDLParser.z012SetObjectProperty(z012ScriptEnv_JsNative.this, _mdlPath, _propertyName, _value);
				z012RunTimeEnv.Instance.getRunTimeLog().WriteDebugLog("[js]设置对象属性："
						+ _mdlPath + ":" + _propertyName + ":" + _value);
			} catch (Exception _err) {
				z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("[js]设置对象属性："
						+ _mdlPath + ":" + _propertyName + ":" + _value, _err);
				// Unlike the getters, setters rethrow after logging, so the failure surfaces as an
				// exception on the JS side.
				throw _err;
			}
		}

		@Override
		public void z012SetObjectPropertys(String _mdlPath, String _paras) throws Exception {
			try {
				// _paras must be JSON text; a parse failure follows the same log-and-rethrow path.
				z012JsonValue _jsonParaValue = new z012JsonValue();
				_jsonParaValue.LoadDataFromText(_paras);
				z012MDLParser.z012SetObjectPropertys(z012ScriptEnv_JsNative.this, _mdlPath, _jsonParaValue);
				z012RunTimeEnv.Instance.getRunTimeLog().WriteDebugLog("[js]设置对象的多个属性："
						+ _mdlPath + ":" + _paras);
			} catch (Exception _err) {
				z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("[js]设置对象的多个属性："
						+ _mdlPath + ":" + _paras, _err);
				throw _err;
			}
		}

		@Override
		public String z012InvokeObjectMethod(String _mdlPath, String _methodName, String _paras) throws Exception {
			z012InvokeResult jsonResult = new z012InvokeResult();
			StringBuffer _strB = new StringBuffer();
			String _z012uniquefuncid = null;
			try {
				z012JsonValue _jsonParaValue = new z012JsonValue();
				_jsonParaValue.LoadDataFromText(_paras);
				z012JsonNode _jsonPara = _jsonParaValue.GetNode();
				// Unparsable-to-node or empty parameters become an empty node, so the parser
				// always gets a non-null parameter object.
				if (_jsonPara == null) {
					_jsonPara = new z012JsonNode();
				}

				_strB.append(_jsonPara.ExportToText(true));

				// The parameter object may carry "oncallback", the name of a global JS function
				// used for a later reply, and "z012uniquefuncid", which is echoed back in the
				// result so the script can match responses to calls.
				String _callBack = _jsonPara.GetOneText("oncallback", null);
				_z012uniquefuncid = _jsonPara.GetOneText("z012uniquefuncid", "");
				if (_z012uniquefuncid != null && _z012uniquefuncid.length() > 0) {
					jsonResult.SetOneText("z012uniquefuncid", _z012uniquefuncid);
				}
				z012MDLParser.z012InvokeObjectMethod(z012ScriptEnv_JsNative.this, _mdlPath, _methodName, _jsonPara,
						_callBack, jsonResult);
				String _resultText = jsonResult.ExportToText(true);
				z012RunTimeEnv.Instance.getRunTimeLog().WriteDebugLog("[js]调用对象方法："
						+ _mdlPath + ":" + _methodName + _strB.toString() + "\n"
						+ "[result]:" + _resultText);
				return _resultText;

			} catch (Exception _err) {
				jsonResult.SetException(_err);
				// The id is set again after SetException so the error result still carries it.
				if (_z012uniquefuncid != null && _z012uniquefuncid.length() > 0) {
					jsonResult.SetOneText("z012uniquefuncid", _z012uniquefuncid);
				}
				String _resultText = jsonResult.ExportToText(true);

				z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("[js]调用对象方法："
						+ _mdlPath + ":" + _methodName + _strB.toString()
						+ "\n" + "[result]:" + _resultText, _err);

				return jsonResult.ExportToText(true);
			}
		}

		@Override
		public void z012SubscribeObjectEvent(String _mdlPath, String _eventName, String _methodName) throws Exception {
			try {
				z012MDLParser.z012SubscribeObjectEvent(z012ScriptEnv_JsNative.this, _mdlPath, _eventName, _methodName);
				z012RunTimeEnv.Instance.getRunTimeLog().WriteDebugLog("[js]订阅对象消息："
						+ _mdlPath + ":" + _eventName + ":" + _methodName);
			} catch (Exception _err) {
				z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("[js]订阅对象消息："
						+ _mdlPath + ":" + _eventName + ":" + _methodName, _err);
				throw _err;
			}
		}

		@Override
		public void z012UnsubscribeObjectEvent(String _mdlPath, String _eventName, String _methodName)
				throws Exception {
			try {
				z012MDLParser
						.z012UnsubscribeObjectEvent(z012ScriptEnv_JsNative.this, _mdlPath, _eventName, _methodName);
				z012RunTimeEnv.Instance.getRunTimeLog().WriteDebugLog("[js]取消订阅对象消息："
						+ _mdlPath + ":" + _eventName);
			} catch (Exception _err) {
				z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("[js]取消订阅对象消息："
						+ _mdlPath + ":" + _eventName, _err);
				throw _err;
			}
		}

		@Override
		public String z012GetJavaScriptSource(String id) throws Exception {
			String _fileExtension = ".js";
			// Dots become folders: id "ui.list" resolves to "ui/list.js".
			String _relPath = id.replaceAll("[.]", "/");
			_relPath += _fileExtension;
			String _source;
			// Lookup order: the application source root plus "/res/" is tried first, then the
			// applet's base adapter root plus "/scripts/". Backslashes are normalised only in the
			// first root.
			String filePath = z012Application.Instance.getSourceRootPath().replace("\\", "/") + "/res/" + _relPath;
			if (z012IO.Instance.ExistFile(filePath)) {
				_source = z012IO.Instance.ReadUTF8File(filePath);
				return _source;
			} else {
				filePath = getCurrentApplet().AppAdapters.getBaseAppAdpter().getRootPath()
						+ "/scripts/" + _relPath;
				if (z012IO.Instance.ExistFile(filePath)) {
					_source = z012IO.Instance.ReadUTF8File(filePath);
					return _source;
				}
			}

			// Reached when neither location has the file; the exception goes back to require in
			// the loader script.
			throw new Exception("[" + _relPath + "]文件不存在");
		}

		@Override
		public void z012Print(String _paras, String _tag) throws Exception {
			// js 控制台输出
			try {
				// Print failures are swallowed after printing the stack trace, so logging never
				// breaks a script.
				z012RunTimeEnv.Instance.getRunTimeLog().PrintLog("输出文本：" + _paras, _tag);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void LoadScripts(String _scripts) throws Exception {
		js_env.evaluateScript(_scripts);
	}

	@Override
	public void CallbackMethod(final String _methodName, final z012InvokeResult jsonResult, final Boolean ifignoreex)
			throws Exception {

		// An empty name or a disposed context makes this a silent no-op; otherwise the call is
		// queued and this method returns before the JS runs.
		if (_methodName != null && _methodName.length() > 0 && js_env != null) {
			z012Application.Instance.getAppContext().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						String _paraText = jsonResult.ExportToText(true);
						z012RunTimeEnv.Instance.getRunTimeLog().WriteDebugLog(
								"回调[js]函数：" + _methodName + "\n" + _paraText);

						// The callback is looked up by name on the global object at run time, so
						// the function must be defined globally when the queued task runs.
						JSValue jsFunction = js_env.property(_methodName);
						// The function receives one argument, the result as JSON text, and is
						// called with a null this.
						JSValue[] args = { new JSValue(js_env, _paraText) };
						jsFunction.toObject().callAsFunction(null, args);
					} catch (Exception _err) {
						// With ifignoreex true, failures in the callback are dropped without
						// logging.
						if (!ifignoreex) {
							jsonResult.SetException(_err);
							try {
								String _paraText = jsonResult.ExportToText(true);
								z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog(
										"回调[js]函数失败：" + _methodName + "\n" + _paraText, _err);
							} catch (Exception e) {
								z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog(
										"回调[js]函数失败：" + _methodName + "\n", e);
							}
						}
					}
				}
			});
		}
	}

	@Override
	public void Dispose() {
		// Guarded so repeated Dispose calls are harmless; nulling js_env also turns later
		// CallbackMethod calls into no-ops.
		if (js_env != null) {
			try {
				js_env.close();
				js_env = null;
			} catch (Throwable e) {
				// Any failure while closing is rethrown as an unchecked exception, because Dispose
				// declares no checked ones.
				throw new RuntimeException("[js_env]内存释放失败");
			}
		}
	}

}
