package z012lib.z012Core.z012Model.z012ModelDefine;

import static org.junit.Assert.assertNotNull;

import org.json.JSONObject;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.z012.single.AppletRunner;
import com.z012.single.MainActivityStartTest;

import z012lib.z012RunTime.z012BaseActivity;

/**
 * 模型测试共用：一个页面（脚本里有 put/call 两个帮助函数），等待异步回调，测试之间复位运行时的静态状态。
 */
final class z012ModelScripts {
	static final String UI = "{\"RootView\":{\"type\":\"Layout\",\"id\":\"root\",\"x\":\"0\",\"y\":\"0\",\"width\":\"320\",\"height\":\"480\",\"views\":["
			+ "{\"type\":\"Label\",\"id\":\"lbl\",\"x\":\"0\",\"y\":\"0\",\"width\":\"320\",\"height\":\"40\",\"text\":\"menu\"}]}}";
	/** put(k, v)：存入 $Application 全局变量；call(path, m, p)：调用模型方法，返回解析后的结果 */
	static final String JS = "function put(k, v) { z012InvokeObjectMethod('$Application', 'setmem',"
			+ " JSON.stringify({name: k, value: typeof v == 'string' ? v : JSON.stringify(v)})); }\n"
			+ "function call(path, m, p) { return JSON.parse(z012InvokeObjectMethod(path, m, JSON.stringify(p || {}))); }\n";

	/** 启动程序，在新框架中打开共用页面 */
	static z012BaseActivity open() throws Exception {
		return AppletRunner.openPage("mpage", UI, JS);
	}

	/** 等脚本存下 key（异步回调经工作线程与主线程） */
	static String await(String key) throws Exception {
		for (int i = 0; i < 250 && AppletRunner.mem(key) == null; i++) {
			Thread.sleep(20);
			MainActivityStartTest.idle();
		}
		assertNotNull("script stored " + key, AppletRunner.mem(key));
		return AppletRunner.mem(key);
	}

	/** 回调结果（JSON文本）中的 data */
	static String data(String key) throws Exception {
		return new JSONObject(await(key)).optString("data");
	}

	/** 视图树中有显示 text 的文本视图 */
	static boolean shows(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return true;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				if (shows(((ViewGroup) view).getChildAt(i), text))
					return true;
		return false;
	}

	/** 同一个 JVM 中的下一个测试重新启动程序：关闭应用栈，清空框架与全局变量 */
	static void reset() {
		z012AppletFactory.Instance.TryCloseApplication();
		z012Application.Instance.getUsedActivitys().clear();
		z012Application.Instance.dictMemValues.clear();
	}
}
