/*
 * Lets tests open a page running SCRIPT and drive it from Java. call and on run the matching
 * script functions through AppletRunner.run. Results come back through application memory under
 * key#ret, key#1, key#2… and key#n, which AppletRunner.mem and await read. Each keep closure has
 * its own counter, so using a key a second time starts again at 1 and overwrites key#1.
 */
package z012lib.z012Core.z012Model.z012Ext;

import org.json.JSONObject;

import com.z012.single.AppletRunner;

import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewBaseModel;
import z012lib.z012RunTime.z012BaseActivity;
import z012lib.z012Tools.z012IO;

/**
 * 测试用：运行的程序中打开一个页面（给出的视图放在根布局里），页面脚本的
 * call(path, method, params, key) 调用模型或视图，同步返回值存为 key#ret，每次回调存为 key#1、key#2…；
 * on(path, event, key) 订阅事件，每次触发同样存为 key#1、key#2…；次数存为 key#n。
 */
public final class z012ExtPage {

	/**
	 * keep registers a global function cb_<key> that counts its calls and stores each result. call
	 * passes that function's name as oncallback and stores the synchronous return.
	 */
	static final String SCRIPT = "var g = this;\n"
			+ "function put(k, v) { z012InvokeObjectMethod('$Application', 'setmem', JSON.stringify({name: k, value: v})); }\n"
			+ "function keep(key) {\n"
			+ "  var n = 0;\n"
			+ "  g['cb_' + key] = function(r) { n++; put(key + '#' + n, r); put(key + '#n', '' + n); };\n"
			+ "  return 'cb_' + key;\n"
			+ "}\n"
			+ "function call(path, method, params, key) {\n"
			+ "  params.oncallback = keep(key);\n"
			+ "  put(key + '#ret', z012InvokeObjectMethod(path, method, JSON.stringify(params)));\n"
			+ "}\n"
			+ "function on(path, event, key) { z012SubscribeObjectEvent(path, event, keep(key)); }\n";

	/** 启动程序，打开含 views（.ui 的视图节点，逗号分隔）的页面 */
	public static z012BaseActivity open(String views) throws Exception {
		// The views text is placed in a layout for the page "ext". An empty string gives a page
		// with no views.
		return AppletRunner.openPage("ext", AppletRunner.layout(views), SCRIPT);
	}

	/** 写入应用 base 目录（页面所在目录）下的文件 */
	public static String write(String name, byte[] data) throws Exception {
		String path = AppletRunner.base() + "/" + name;
		z012IO.Instance.WriteAllBytes(path, data);
		return path;
	}

	/** 页面脚本调用 path 的 method，params 为 JS 对象文本；返回同步结果 */
	public static JSONObject call(z012BaseActivity frame, String path, String method, String params, String key) throws Exception {
		// params goes into the script unquoted as JS object text. path, method and key sit inside
		// single quotes, so they must not contain one.
		AppletRunner.run(frame, "call('" + path + "', '" + method + "', " + params + ", '" + key + "');");
		// The script writes key#ret synchronously, so it can be read straight after run.
		return new JSONObject(AppletRunner.mem(key + "#ret"));
	}

	public static void on(z012BaseActivity frame, String path, String event, String key) throws Exception {
		AppletRunner.run(frame, "on('" + path + "', '" + event + "', '" + key + "');");
	}

	/** 等到第 n 次回调（或事件）到达脚本，返回它的结果 */
	public static JSONObject await(String key, int n) throws Exception {
		// n counts from 1, so await(key, 2) waits for the second callback.
		return new JSONObject(AppletRunner.await(key + "#" + n));
	}

	public static JSONObject await(String key) throws Exception {
		return await(key, 1);
	}

	/** 页面上 id 的视图所显示的 Android 视图 */
	public static android.view.View view(z012BaseActivity frame, String id) throws Exception {
		// Goes from the page model with this id to its view object, then to the Android view.
		return ((z012ViewBaseModel) frame.getRootPage().GetChildModel(id)).GetView().GetRealView();
	}
}
