package z012lib.z012Core.z012Model.z012ModelUIDM;

import android.view.View;

import com.z012.single.AppletRunner;

import z012lib.z012Core.z012Model.z012ModelDefine.z012Application;
import z012lib.z012RunTime.z012BaseActivity;

/**
 * 测试用：在运行的程序中打开一个页面（.ui 用单引号书写），页面脚本带几个帮手：
 * on(k) 定义名为 k 的全局函数，收到的回调存为 k，次数存为 k#n；get/set 读写视图属性；
 * call(path, method, params, k) 调用方法，回调交给 on(k)。
 */
final class z012ViewPage {

	static final String JS = "var g = this;\n"
			+ "function put(k, v) { z012InvokeObjectMethod('$Application', 'setmem', JSON.stringify({name: k, value: v})); }\n"
			+ "function on(k) { var n = 0; g[k] = function(d) { n++; put(k, d); put(k + '#n', '' + n); }; }\n"
			+ "function get(p, n) { return JSON.parse(z012GetObjectProperty(p, n)).data; }\n"
			+ "function set(p, n, v) { z012SetObjectProperty(p, n, v); }\n"
			+ "function call(p, m, a, k) { a = a || {}; if (k) { on(k); a.oncallback = k; }"
			+ " return z012InvokeObjectMethod(p, m, JSON.stringify(a)); }\n";

	/** 打开根为 320x480 Layout 的页面，views 为子视图节点；script 接在帮手之后 */
	static z012BaseActivity open(String name, String views, String script) throws Exception {
		// 同一 JVM 中前一个测试的框架已不在：程序从新的 MainActivity 打开框架
		z012Application.Instance.getUsedActivitys().clear();
		return AppletRunner.openPage(name, json("{'RootView':{'type':'Layout','id':'root','x':'0','y':'0',"
				+ "'width':'320','height':'480','views':[" + views + "]}}"), JS + script);
	}

	static String json(String text) {
		return text.replace('\'', '"');
	}

	/** 页面中 id 对应的真实视图 */
	@SuppressWarnings("unchecked")
	static <T extends View> T view(z012BaseActivity frame, String id) throws Exception {
		return (T) model(frame, id).GetView().GetRealView();
	}

	static z012ViewBaseModel model(z012BaseActivity frame, String id) throws Exception {
		return (z012ViewBaseModel) frame.getRootPage().GetChildModel(id);
	}

	static void run(z012BaseActivity frame, String script) throws Exception {
		AppletRunner.run(frame, script);
	}

	static String mem(String key) {
		return AppletRunner.mem(key);
	}

	/** 回调次数 */
	static int count(String key) {
		String n = AppletRunner.mem(key + "#n");
		return n == null ? 0 : Integer.parseInt(n);
	}
}
