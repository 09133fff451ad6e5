package z012lib.z012Core.z012Model.z012ModelDefine;

import org.json.JSONObject;

import com.z012.single.AppletRunner;
import com.z012.single.MainActivityStartTest;

import z012lib.z012RunTime.z012BaseActivity;

/**
 * 测试用：z012ModelScripts 的共用页面，脚本再加 invoke(path, method, params, key)：调用模型，
 * 同步返回值存为 key#ret，每次回调存为 key（最新一次）和 key#1、key#2…，次数存为 key#n。
 */
final class z012ModelCallPage {

	static final String SCRIPT = "var g = this;\n"
			+ "function invoke(path, method, params, key) {\n"
			+ "  var n = 0;\n"
			+ "  g['cb_' + key] = function(r) { n++; put(key + '#' + n, r); put(key + '#n', '' + n); put(key, r); };\n"
			+ "  params.oncallback = 'cb_' + key;\n"
			+ "  put(key + '#ret', z012InvokeObjectMethod(path, method, JSON.stringify(params)));\n"
			+ "}\n";

	/** 启动程序（先放下同一 JVM 中上一个测试留下的静态状态）并打开页面 */
	static z012BaseActivity open() throws Exception {
		z012ModelScripts.reset();
		return AppletRunner.openPage("models", z012ModelScripts.UI, z012ModelScripts.JS + SCRIPT);
	}

	/** 页面脚本调用一个模型的方法，params 为 JS 对象文本；返回同步结果 */
	static JSONObject call(z012BaseActivity frame, String path, String method, String params, String key) throws Exception {
		AppletRunner.run(frame, "invoke('" + path + "', '" + method + "', " + params + ", '" + key + "');");
		return new JSONObject(AppletRunner.mem(key + "#ret"));
	}

	/** 等到脚本收到第 n 次回调（工作线程结束后回到 UI 线程），返回它的结果 */
	static JSONObject await(String key, int n) throws Exception {
		return new JSONObject(z012ModelScripts.await(key + "#" + n));
	}

	static JSONObject await(String key) throws Exception {
		return await(key, 1);
	}

	/** 等到脚本最近一次回调的文本含有 fragment，返回它 */
	static JSONObject awaitText(String key, String fragment) throws Exception {
		String got = null;
		for (int i = 0; i < 250; i++) {
			MainActivityStartTest.idle();
			got = AppletRunner.mem(key);
			if (got != null && got.contains(fragment))
				return new JSONObject(got);
			Thread.sleep(20);
		}
		throw new AssertionError("no callback of " + key + " with " + fragment + ", last: " + got);
	}

	/** 脚本收到的回调次数 */
	static int count(String key) {
		String n = AppletRunner.mem(key + "#n");
		return n == null ? 0 : Integer.parseInt(n);
	}
}
