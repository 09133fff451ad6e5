/*
 * Shares page setup and view lookups across the view tests. open wraps single-quoted view nodes
 * into a root layout and prefixes the page script with JS; script builds a second, simpler prefix
 * whose on_ handlers store event data. Both prefixes report to the test only through $Application
 * setmem, which data and AppletRunner.mem read back. The remaining methods find real views by id,
 * type or text, force a 320x480 layout, and wait for delayed page events.
 */
package z012lib.z012Core.z012Model.z012ModelUIDM;

import java.util.ArrayList;
import java.util.List;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.z012.single.AppletRunner;
import com.z012.single.MainActivityStartTest;

import z012lib.z012RunTime.z012BaseActivity;

/**
 * 测试用：视图测试页面的共用部分。open 打开的页面（.ui 用单引号书写）脚本带几个帮手：
 * on(k) 定义名为 k 的全局函数，收到的回调存为 k，次数存为 k#n；get/set 读写视图属性；
 * call(path, method, params, k) 调用方法，回调交给 on(k)。另有 script(events) 给出的脚本开头、在视图树里找视图。
 */
final class z012ViewPageKit {

	/**
	 * on(k) closes over a fresh counter, so calling on(k) again, as call does whenever k is given,
	 * replaces g[k] and restarts k#n at 1. call also sets oncallback to k, so the method's
	 * callback runs g[k].
	 */
	static final String JS = "var g = this;\n"
			+ "function put(k, v) { z012InvokeObjectMethod('$Application', 'setmem', JSON.stringify({name: k, value: v})); }\n"
			+ "function on(k) { var n = 0; g[k] = function(d) { n++; put(k, d); put(k + '#n', '' + n); }; }\n"
			+ "function get(p, n) { return JSON.parse(z012GetObjectProperty(p, n)).data; }\n"
			+ "function set(p, n, v) { z012SetObjectProperty(p, n, v); }\n"
			+ "function call(p, m, a, k) { a = a || {}; if (k) { on(k); a.oncallback = k; }"
			+ " return z012InvokeObjectMethod(p, m, JSON.stringify(a)); }\n";

	/** 打开根为 320x480 Layout 的页面，views 为子视图节点；script 接在帮手 JS 之后 */
	static z012BaseActivity open(String name, String views, String script) throws Exception {
		// views go through json before AppletRunner.layout so that single-quoted nodes become
		// valid JSON; tests pass an empty views string for a bare root.
		return AppletRunner.openPage(name, AppletRunner.layout(json(views)), JS + script);
	}

	static String json(String text) {
		// Every single quote becomes a double quote, including any apostrophe inside a value.
		return text.replace('\'', '"');
	}

	/** 另一种页面脚本开头：keep(k,v) 把值存入 $Application 的全局变量；on_k(d) 把事件数据存到 k */
	static String script(String... events) {
		StringBuilder s = new StringBuilder(
				"function keep(k,v){z012InvokeObjectMethod('$Application','setmem',JSON.stringify({name:k,value:v}));}\n"
				+ "function call(p,m,o){return JSON.parse(z012InvokeObjectMethod(p,m,JSON.stringify(o)));}\n"
				+ "function prop(p,n){return JSON.parse(z012GetObjectProperty(p,n)).data;}\n");
		for (String e : events)
			s.append("function on_").append(e).append("(d){keep('").append(e).append("',d);}\n");
		return s.toString();
	}

	/** 页面中 id 对应的真实视图 */
	@SuppressWarnings("unchecked")
	static <T extends View> T view(z012BaseActivity frame, String id) throws Exception {
		return (T) ((z012ViewBaseModel) frame.getRootPage().GetChildModel(id)).GetView().GetRealView();
	}

	/** 事件数据（JSON 文本）里 data 的值 */
	static String data(String key) throws Exception {
		String v = AppletRunner.mem(key);
		if (v == null)
			return null;
		org.json.JSONObject o = new org.json.JSONObject(v);
		// toString turns nested JSON or numbers into text, so {"data":{"v":2}} yields {"v":2}. The
		// result is null when nothing was stored or there is no data field.
		return o.has("data") ? o.get("data").toString() : null;
	}

	/** 等页面的 onloaded/onappear（z012Page.OnPageLoaded 在另一线程等 50 毫秒后才发回主线程） */
	static void settle() throws Exception {
		// A real sleep is used because the delay runs on another thread that looper idling cannot
		// advance; 120 ms leaves a margin before idle runs the posted events.
		Thread.sleep(120);
		MainActivityStartTest.idle();
	}

	static <T extends View> List<T> all(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		collect(root, type, found);
		return found;
	}

	private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
		// Depth-first pre-order: a match is added before its children, so list order follows the
		// view tree and get(0) is the first match.
		if (type.isInstance(view))
			found.add(type.cast(view));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), type, found);
	}

	static TextView text(View root, String text) {
		return (TextView) MainActivityStartTest.findByText(root, text);
	}

	static View root(z012BaseActivity frame) {
		return frame.getWindow().getDecorView();
	}

	/** 按设计尺寸量好并排好整个窗口（Robolectric 默认不布局） */
	static void layout(z012BaseActivity frame) {
		View root = root(frame);
		// 320 by 480 matches the root layouts the tests design; EXACTLY specs make the decor view
		// take that size whatever the display.
		root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 320, 480);
	}
}
