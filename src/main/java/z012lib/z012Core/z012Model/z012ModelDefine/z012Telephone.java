/*
 * Lets a script dial a number directly; the one shared instance, registered as Telephone, exposes
 * call. GetModelInstance records the requesting page, so call starts the dial from that page's
 * activity.
 */
package z012lib.z012Core.z012Model.z012ModelDefine;

import android.content.Intent;
import android.net.Uri;

import z012lib.z012Core.z012ConfigData.z012JsonNode;
import z012lib.z012Core.z012Language.z012IScriptEnv;
import z012lib.z012Core.z012Model.z012InvokeResult;
import z012lib.z012Core.z012Model.z012ModelBase;
import z012lib.z012Core.z012Model.z012ModelMethodBase;

/**
 * 手机电话功能
 * 
 * @File：z012Telephone.java
 * 
 */
public class z012Telephone extends z012DefineBaseModel {

	/**
	 * 单实例对象
	 */
	public static z012Telephone Instance;
	static {
		try {
			Instance = new z012Telephone();
		} catch (Exception err) {
			err.printStackTrace();
		}
	}

	/**
	 * 注册为单实例对象
	 * 
	 * @throws Exception
	 */
	private z012Telephone() throws Exception {}

	@Override
	public void OnInit() throws Exception {
		super.OnInit();
		// 注册打电话
		RegistMethod(new Call());
	}

	@Override
	public String GetModelName() {
		return "Telephone";
	}

	@Override
	public String GetModelDesc() {
		return "手机电话功能";
	}

	@Override
	public z012ModelBase GetModelInstance(z012IScriptEnv _scriptEnv, String _classPath,
			String _cacheID) throws Exception {
		// A non-empty class path or cache id is refused before the page is recorded.
		if (_classPath != null && _classPath.length() > 0) {
			throw new Exception(GetModelName() + "不允许从指定Path路径中装载");
		}
		if (_cacheID != null && _cacheID.length() > 0) {
			throw new Exception(GetModelName() + "不允许从指定CacheID的缓存装载");
		}
		// Always the single shared instance; a class path or cache id is refused above.
		// call 用调用者的页面启动拨号
		setCurrentPage(_scriptEnv.getCurrentPage());
		return Instance;
	}

	/**
	 * 打电话
	 * 
	 * @File：z012Telephone.java
	 * 
	 */
	class Call extends z012ModelMethodBase {

		@Override
		public String getMethodName() {
			return "call";
		}

		@Override
		public String getMethodDesc() {
			return "拨打电话";
		}

		@Override
		public void InvokeMethod(z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara,
				String _callbackFuncName, z012InvokeResult jsonResult) throws Exception {
			String _number = _jsonPara.GetOneText("number", "");
			// A null, empty or blank number does nothing: no intent, no result and no error.
			if(_number != null && _number.trim().length() != 0){
				// The number goes into the tel: URI untrimmed. ACTION_CALL places the call without
				// a confirm screen and needs the CALL_PHONE permission; without it, startActivity
				// throws a SecurityException out of InvokeMethod.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + _number));
				// The page the lookup above stored (the caller's).
				z012Telephone.this.getCurrentPage().getCurrentActivity().startActivity(intent);
			}
		}

	}

}
