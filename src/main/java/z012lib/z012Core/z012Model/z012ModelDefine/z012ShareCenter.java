/*
 * Lets a script hand a text message to another app through the system share chooser; the one
 * shared instance, registered as ShareCenter, exposes a single method, share.
 */
package z012lib.z012Core.z012Model.z012ModelDefine;

import android.content.Intent;

import z012lib.z012Core.z012ConfigData.z012JsonNode;
import z012lib.z012Core.z012Language.z012IScriptEnv;
import z012lib.z012Core.z012Model.z012InvokeResult;
import z012lib.z012Core.z012Model.z012ModelBase;
import z012lib.z012Core.z012Model.z012ModelMethodBase;

/**
 * 
 * 信息分享中心
 * 
 * @File：z012ShareCenter.java
 * 
 */
public class z012ShareCenter extends z012DefineBaseModel {

	/**
	 * 单实例对象
	 */
	public static z012ShareCenter Instance;
	static {
		try {
			Instance = new z012ShareCenter();
		} catch (Exception err) {
			err.printStackTrace();
		}
	}

	/**
	 * 注册为单实例对象
	 * 
	 * @throws Exception
	 */
	private z012ShareCenter() throws Exception {}

	@Override
	public String GetModelName() {
		return "ShareCenter";
	}

	@Override
	public String GetModelDesc() {
		return "信息分享中心";
	}

	@Override
	public z012ModelBase GetModelInstance(z012IScriptEnv _scriptEnv, String _classPath,
			String _cacheID) throws Exception {
		// A non-empty class path or cache id is refused; otherwise every caller gets the static
		// Instance.
		if (_classPath != null && _classPath.length() > 0) {
			throw new Exception(GetModelName() + "不允许从指定Path路径中装载");
		}
		if (_cacheID != null && _cacheID.length() > 0) {
			throw new Exception(GetModelName() + "不允许从指定CacheID的缓存装载");
		}
		return Instance;
	}

	@Override
	public void OnInit() throws Exception {
		super.OnInit();
		// 注册分享
		RegistMethod(new Share());
	}

	/**
	 * 分享
	 * 
	 * @File：z012ShareCenter.java
	 * 
	 */
	class Share extends z012ModelMethodBase {

		@Override
		public String getMethodName() {
			return "share";
		}

		@Override
		public String getMethodDesc() {
			return "分享";
		}

		@Override
		public void InvokeMethod(z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara,
				String _callbackFuncName, z012InvokeResult jsonResult) throws Exception {
			// A missing message becomes an empty string, so the chooser still opens, with empty
			// text.
			String _msg = _jsonPara.GetOneText("message", "");
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			// The subject is always the literal word subject; only the body comes from the script.
			intent.putExtra(Intent.EXTRA_SUBJECT, "subject");
			intent.putExtra(Intent.EXTRA_TEXT, _msg);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The chooser is titled with the current activity's title. No result is set and no
			// callback is fired, so the script gets nothing back whatever the user picks.
			_scriptEnv
					.getCurrentPage()
					.getCurrentActivity()
					.startActivity(
							Intent.createChooser(intent, _scriptEnv.getCurrentPage().getCurrentActivity().getTitle()));
		}

	}

}
