/*
 * Shared fixture for the model tests. It opens one page whose script defines put, call and invoke,
 * lets Java drive that script, and then reads back what the script stored. Every helper reads the
 * same $Application memory through AppletRunner.mem or AppletRunner.await. call writes key#ret
 * synchronously, while await, awaitText and data wait for callbacks that arrive later on the main
 * looper. Each invocation needs its own key: a new invoke restarts its counter at 0, so reusing a
 * key overwrites key#1, and await could return an older value at once. Rows is a provider base
 * with empty writes, so a fake provider needs only a query.
 */
package z012lib.z012Core.z012Model.z012ModelDefine;

import org.json.JSONObject;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.net.Uri;

import com.z012.single.AppletRunner;
import com.z012.single.MainActivityStartTest;

import z012lib.z012RunTime.z012BaseActivity;

/**
 * 模型测试共用：一个页面，脚本里有帮助函数 put(k, v)、call(path, m, p) 与 invoke(path, method, params, key)：
 * invoke 调用模型，同步返回值存为 key#ret，每次回调存为 key（最新一次）和 key#1、key#2…，次数存为 key#n。
 */
final class z012ModelScripts {
	/**
	 * The page holds a single fixed label so the frame has content; tests drive everything else
	 * through the script.
	 */
	static final String UI = AppletRunner.layout("{\"type\":\"Label\",\"id\":\"lbl\",\"x\":\"0\",\"y\":\"0\",\"width\":\"320\",\"height\":\"40\",\"text\":\"menu\"}");
	/** put(k, v)：存入 $Application 全局变量；call(path, m, p)：调用模型方法，返回解析后的结果 */
	static final String JS = "function put(k, v) { z012InvokeObjectMethod('$Application', 'setmem',"
			+ " JSON.stringify({name: k, value: typeof v == 'string' ? v : JSON.stringify(v)})); }\n"
			+ "function call(path, m, p) { return JSON.parse(z012InvokeObjectMethod(path, m, JSON.stringify(p || {}))); }\n"
			+ "var g = this;\n"
			+ "function invoke(path, method, params, key) {\n"
			+ "  var n = 0;\n"
			+ "  g['cb_' + key] = function(r) { n++; put(key + '#' + n, r); put(key + '#n', '' + n); put(key, r); };\n"
			+ "  params.oncallback = 'cb_' + key;\n"
			+ "  put(key + '#ret', z012InvokeObjectMethod(path, method, JSON.stringify(params)));\n"
			+ "}\n";

	/** 启动程序，在新框架中打开共用页面 */
	static z012BaseActivity open() throws Exception {
		return AppletRunner.openPage("mpage", UI, JS);
	}

	/** 页面脚本调用一个模型的方法，params 为 JS 对象文本；返回同步结果 */
	static JSONObject call(z012BaseActivity frame, String path, String method, String params, String key) throws Exception {
		// params is pasted into the script as source rather than quoted, so it must be a valid JS
		// object literal. path, method and key sit inside single quotes and must not contain one.
		// key#ret is read right after run, because invoke stores the synchronous return before run
		// finishes.
		AppletRunner.run(frame, "invoke('" + path + "', '" + method + "', " + params + ", '" + key + "');");
		return new JSONObject(AppletRunner.mem(key + "#ret"));
	}

	/** 等到 invoke 的第 n 次回调，返回它的结果 */
	static JSONObject await(String key, int n) throws Exception {
		// Waits for slot key#n, so n = 1 is the first callback of this key, not the latest one.
		return new JSONObject(AppletRunner.await(key + "#" + n));
	}

	/** 等到脚本最近一次回调的文本含有 fragment，返回它 */
	static JSONObject awaitText(String key, String fragment) throws Exception {
		String got = null;
		// Polls up to 250 times with a 20 ms sleep, which is about 5 seconds plus idle time. Each
		// pass runs the main looper first so posted callbacks can store their result.
		for (int i = 0; i < 250; i++) {
			MainActivityStartTest.idle();
			got = AppletRunner.mem(key);
			if (got != null && got.contains(fragment))
				return new JSONObject(got);
			Thread.sleep(20);
		}
		// The last value seen goes into the message, so a callback with the wrong text can be told
		// apart from no callback at all.
		throw new AssertionError("no callback of " + key + " with " + fragment + ", last: " + got);
	}

	/** 回调结果（JSON文本）中的 data */
	static String data(String key) throws Exception {
		// Reads the bare key, which holds the most recent callback, and returns only its data
		// field.
		return new JSONObject(AppletRunner.await(key)).optString("data");
	}

	/** 只读的内容提供者（测试中的短信、联系人、媒体库），子类只给出 query */
	abstract static class Rows extends ContentProvider {
		@Override
		public boolean onCreate() {
			// Reports the provider as loaded; insert, delete and update below change nothing and
			// return null or 0.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
