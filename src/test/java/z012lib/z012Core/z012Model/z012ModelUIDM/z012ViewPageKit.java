package z012lib.z012Core.z012Model.z012ModelUIDM;

import java.util.ArrayList;
import java.util.List;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.z012.single.AppletRunner;
import com.z012.single.MainActivityStartTest;

import z012lib.z012Core.z012Model.z012ModelDefine.z012Application;
import z012lib.z012RunTime.z012BaseActivity;
import z012lib.z012RunTime.z012External.z012RunTimeInterfacecs;
import z012lib.z012Tools.z012IO;

/**
 * 测试用：视图测试页面的共用部分（脚本里记下事件数据的函数、写入模板文件、在视图树里找视图）。
 */
final class z012ViewPageKit {

	/** 页面脚本开头：keep(k,v) 把值存入 $Application 的全局变量；on_k(d) 把事件数据存到 k */
	static String script(String... events) {
		StringBuilder s = new StringBuilder(
				"function keep(k,v){z012InvokeObjectMethod('$Application','setmem',JSON.stringify({name:k,value:v}));}\n"
				+ "function call(p,m,o){return JSON.parse(z012InvokeObjectMethod(p,m,JSON.stringify(o)));}\n"
				+ "function prop(p,n){return JSON.parse(z012GetObjectProperty(p,n)).data;}\n");
		for (String e : events)
			s.append("function on_").append(e).append("(d){keep('").append(e).append("',d);}\n");
		return s.toString();
	}

	private static int opened;

	/**
	 * 打开测试页面。同一 JVM 里再次启动程序时，单例 z012Application 还留着上一次的框架和全局变量，
	 * 应用文件的内容也按文件名缓存着：先清掉这些，页面文件名每次不同。
	 */
	static z012BaseActivity open(String name, String ui, String script) throws Exception {
		z012Application.Instance.getUsedActivitys().clear();
		z012Application.Instance.dictMemValues.clear();
		return AppletRunner.openPage(name + (opened++), ui, script);
	}

	/** 把文件写进已安装应用的 base 目录（模板、子页面） */
	static void write(String name, String text) throws Exception {
		z012IO.Instance.WriteAllText(base() + "/" + name, text);
	}

	/** 已安装应用的 base 目录 */
	static String base() {
		return z012RunTimeInterfacecs.GetMainApplet().AppAdapters.getBaseAppAdpter().getRootPath();
	}

	/** 事件数据（JSON 文本）里 data 的值 */
	static String data(String key) throws Exception {
		String v = AppletRunner.mem(key);
		if (v == null)
			return null;
		org.json.JSONObject o = new org.json.JSONObject(v);
		return o.has("data") ? o.get("data").toString() : null;
	}

	/** 等页面的 onloaded/onappear（z012Page.OnPageLoaded 在另一线程等 50 毫秒后才发回主线程） */
	static void settle() throws Exception {
		Thread.sleep(120);
		MainActivityStartTest.idle();
	}

	static <T extends View> List<T> all(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		collect(root, type, found);
		return found;
	}

	private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
		if (type.isInstance(view))
			found.add(type.cast(view));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), type, found);
	}

	static TextView text(View root, String text) {
		for (TextView t : all(root, TextView.class))
			if (text.equals(t.getText().toString()))
				return t;
		return null;
	}

	static View root(z012BaseActivity frame) {
		return frame.getWindow().getDecorView();
	}

	/** 页面中 id 对应的视图模型 */
	static z012ViewBaseModel view(z012BaseActivity frame, String id) {
		return (z012ViewBaseModel) frame.getRootPage().GetChildModel(id);
	}

	/** 按设计尺寸量好并排好整个窗口（Robolectric 默认不布局） */
	static void layout(z012BaseActivity frame) {
		View root = root(frame);
		root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 320, 480);
	}
}
