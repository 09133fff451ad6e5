/*
 * Chooses a script environment for an applet and page from the applet's ScriptType, matched
 * case-insensitively against javascript or lua. Any other value, including null, throws an
 * exception that names the type.
 */
package z012lib.z012Core.z012Language;

import z012lib.z012Core.z012Model.z012ModelDefine.z012Applet;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012Page;

public class z012ScriptEnv_Factory {

	public static z012IScriptEnv creator(z012Applet _application, z012Page _page) throws Exception{

		z012IScriptEnv env;

		//-----------------------------------------------------------
		if (_application.ScriptType != null && _application.ScriptType.equalsIgnoreCase("javascript")) {
			env = new z012ScriptEnv_JsNative(_application, _page);
		}
		else if (_application.ScriptType != null && _application.ScriptType.equalsIgnoreCase("lua")){
			env = new z012ScriptEnv_LUA52(_application, _page);
		}
		else{
			throw new Exception("[" + _application.ScriptType + "]脚本语言不支持！");
		}

		return env;
	}


}
