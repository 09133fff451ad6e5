/*
 * Registers a script-facing model named "UMeng" with a single instance created in the static
 * initializer. GetModelInstance always returns that instance and throws when a non-empty class
 * path or cache ID is supplied, so no other copy can be loaded.
 */
package z012lib.z012Core.z012Model.z012Ext.z012UMeng.z012Share;

import z012lib.z012Core.z012Language.z012IScriptEnv;
import z012lib.z012Core.z012Model.z012ModelBase;
import z012lib.z012Core.z012Model.z012ModelDefine.z012DefineBaseModel;

/**
 * 友盟扩展模块，只做注册（没有方法和事件）
 */
public class z012Ext_UMeng extends z012DefineBaseModel {
	/**
	 * Remains null if construction throws, since the static block only prints the exception.
	 */
	public static z012Ext_UMeng Instance;
	static {
		try {
			Instance = new z012Ext_UMeng();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private z012Ext_UMeng() throws Exception {
	}

	@Override
	public String GetModelName() {
		return "UMeng";
	}

	@Override
	public String GetModelDesc() {
		return "友盟扩展";
	}

	@Override
	public z012ModelBase GetModelInstance(z012IScriptEnv _scriptEnv, String _classPath, String _cacheID) throws Exception {
		// 单实例，不允许按路径或缓存ID装载
		if (_classPath != null && _classPath.length() > 0) {
			throw new Exception(GetModelName() + "不允许从指定Path路径中装载");
		}
		if (_cacheID != null && _cacheID.length() > 0) {
			throw new Exception(GetModelName() + "不允许从指定CacheID的缓存装载");
		}
		return Instance;
	}
}
