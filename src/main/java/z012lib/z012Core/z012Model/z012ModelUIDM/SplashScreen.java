/*
 * Defines the splash screen as one shared model named splashscreen that adds nothing to the base
 * initialization. GetModelInstance hands out only that shared instance and rejects any class path
 * or cache ID. GetView always returns null, so this class supplies no layout.
 */
package z012lib.z012Core.z012Model.z012ModelUIDM;

import android.widget.AbsoluteLayout;

import z012lib.z012Core.z012Language.z012IScriptEnv;
import z012lib.z012Core.z012Model.z012ModelBase;
import z012lib.z012Core.z012Model.z012ModelDefine.z012DefineBaseModel;

public class SplashScreen extends z012DefineBaseModel {
	private SplashScreen() throws Exception {
		super();
	}

	public static SplashScreen Instance;
	static {
		try {
			Instance = new SplashScreen();
		} catch (Exception err) {
			err.printStackTrace();
		}
	}

	@Override
	public String GetModelName() {
		return "splashscreen";
	}

	@Override
	public String GetModelDesc() {
		return "启动画面";
	}

	@Override
	public void OnInit() throws Exception {
		super.OnInit();
	}

	@Override
	public z012ModelBase GetModelInstance(z012IScriptEnv _page, String _classPath,
			String _cacehID) throws Exception {
		if (_classPath != null && _classPath.length() > 0) {
			throw new Exception(this.GetModelName() + "不允许从指定Path路径中装载");
		}
		if (_cacehID != null && _cacehID.length() > 0) {
			throw new Exception(this.GetModelName() + "不允许从指定CacheID的缓存装载");
		}
		// If the constructor failed in the static block, Instance is null and this method returns
		// null.
		return SplashScreen.Instance;
	}

	public AbsoluteLayout GetView() {
		return null;
	}

}
