/*
 * Provides a script-callable logging model whose single method, writedebug, passes a message to
 * the runtime log at debug level, served from one shared instance.
 */
package z012lib.z012Core.z012Model.z012ModelDefine;

import z012lib.z012Core.z012ConfigData.z012JsonNode;
import z012lib.z012Core.z012Language.z012IScriptEnv;
import z012lib.z012Core.z012Model.z012InvokeResult;
import z012lib.z012Core.z012Model.z012ModelBase;
import z012lib.z012Core.z012Model.z012ModelMethodBase;
import z012lib.z012RunTime.z012RunTimeEnv;

public class z012AppLog extends z012DefineBaseModel {
	/**
	 * Singleton handed out by GetModelInstance; left null if construction throws.
	 */
	public static z012AppLog Instance;
	static {
		try {
			Instance = new z012AppLog();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private z012AppLog() throws Exception {
	}

	@Override
	public void OnInit() throws Exception {
		super.OnInit();
		RegistMethod(new WriteDebug());
	}

	@Override
	public String GetModelName() {
		return "AppLog";
	}

	@Override
	public String GetModelDesc() {
		return "应用日志";
	}

	/**
	 * Rejects loading by a non-empty class path or cache ID; otherwise returns the shared
	 * instance.
	 */
	@Override
	public z012ModelBase GetModelInstance(z012IScriptEnv _scriptEnv, String _classPath, String _cacheID) throws Exception {
		if (_classPath != null && _classPath.length() > 0) {
			throw new Exception(GetModelName() + "不允许从指定Path路径中装载");
		}
		if (_cacheID != null && _cacheID.length() > 0) {
			throw new Exception(GetModelName() + "不允许从指定CacheID的缓存装载");
		}
		return Instance;
	}

	class WriteDebug extends z012ModelMethodBase {
		@Override
		public String getMethodName() {
			return "writedebug";
		}

		@Override
		public String getMethodDesc() {
			return "写调试日志";
		}

		/**
		 * Runs synchronously and never touches jsonResult; a missing message key logs the empty
		 * string.
		 */
		@Override
		public void InvokeMethod(z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara, String callbackFuncName, z012InvokeResult jsonResult) throws Exception {
			String message = _jsonPara.GetOneText("message", "");
			z012RunTimeEnv.Instance.getRunTimeLog().PrintLog(message, "debug");
		}
	}
}
