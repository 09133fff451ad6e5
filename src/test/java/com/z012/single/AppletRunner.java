/*
 * Drives the running program from tests. openPage resets the singleton application state, starts
 * the program through MainActivityStartTest, writes a page's .ui and .script files into the
 * installed base directory, asks the first frame's script engine to open it, and builds the
 * activity that starts. run, next, mem, await and count then let a test execute scripts, follow
 * started activities and read the values page scripts keep in dictMemValues. await polls because
 * those values arrive through worker-thread and main-thread callbacks.
 */
package com.z012.single;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import org.robolectric.Robolectric;

import android.app.Activity;
import android.content.Intent;

import z012lib.z012Core.z012Model.z012ModelDefine.z012Application;
import z012lib.z012Core.z012Model.z012ModelDefine.z012AppletFactory;
import z012lib.z012RunTime.z012BaseActivity;
import z012lib.z012RunTime.z012External.z012RunTimeInterfacecs;
import z012lib.z012Tools.z012IO;

/**
 * 测试用：启动程序，再由首页的脚本打开测试给出的页面（.ui 与 .script 写入已安装应用的 base 目录），
 * 页面脚本的调用与程序中一样经过脚本引擎。
 */
public final class AppletRunner {

	/**
	 * 启动程序并在新的框架中打开页面 name（name.ui、name.script）。同一 JVM 中可再次调用：
	 * 先关掉上一次的应用栈，清空单例 z012Application 留下的框架与全局变量。
	 */
	public static z012BaseActivity openPage(String name, String ui, String script) throws Exception {
		// The reset comes before the start: without closing the old stack and clearing frames and
		// globals, a second openPage in the same JVM would see frames and values from the first.
		z012AppletFactory.Instance.TryCloseApplication();
		z012Application.Instance.getUsedActivitys().clear();
		z012Application.Instance.dictMemValues.clear();
		z012BaseActivity first = (z012BaseActivity) MainActivityStartTest.startProgram();
		write(name + ".ui", ui);
		write(name + ".script", script);
		// The name is spliced unescaped into a JSON string inside a script string, so it must not
		// contain quotes or backslashes.
		run(first, "z012InvokeObjectMethod('$Application','openframe','{\"path\":\"" + name + ".ui\"}');");
		// openframe only requests a new activity; next builds it, so the frame returned is the one
		// showing the page just written.
		return (z012BaseActivity) next(first);
	}

	/** 根为 320x480 Layout（id root）的页面，views 为子视图节点（逗号分隔） */
	public static String layout(String views) {
		return "{\"RootView\":{\"type\":\"Layout\",\"id\":\"root\",\"x\":\"0\",\"y\":\"0\","
				+ "\"width\":\"320\",\"height\":\"480\",\"views\":[" + views + "]}}";
	}

	/** 已安装应用的 base 目录（页面所在目录） */
	public static String base() {
		// The path is looked up on the main applet on every call, so it follows the applet
		// installed by the latest startProgram.
		return z012RunTimeInterfacecs.GetMainApplet().AppAdapters.getBaseAppAdpter().getRootPath();
	}

	/** 把文件写进 base 目录（页面、模板、子页面） */
	public static void write(String name, String text) throws Exception {
		z012IO.Instance.WriteAllText(base() + "/" + name, text);
	}

	/** 在页面的脚本环境中执行一段脚本 */
	public static void run(z012BaseActivity frame, String script) throws Exception {
		frame.getRootPage().getScriptEnv().LoadScripts(script);
		// Idling lets main-looper work caused by the script run before run returns, so a test can
		// check the effects right away.
		MainActivityStartTest.idle();
	}

	/** 由 activity 启动的下一个 Activity，已创建并显示 */
	public static Activity next(Activity from) throws Exception {
		// getNextStartedActivity hands each recorded start out once, so a second call for the same
		// start finds nothing.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("an activity is started", intent);
		// The class comes from the intent rather than being fixed, and setup takes the new
		// activity through create, start and resume.
		Activity started = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		MainActivityStartTest.idle();
		return started;
	}

	/** 脚本用 $Application setmem 存下的值 */
	public static String mem(String key) {
		return z012Application.Instance.dictMemValues.get(key);
	}

	/** 等脚本存下 key（异步回调经工作线程与主线程），返回它的值 */
	public static String await(String key) throws Exception {
		// Polls up to 1000 times, 20 ms apart (about 20 s). Each turn idles the main looper so
		// callbacks posted there can store the key.
		for (int i = 0; i < 1000 && mem(key) == null; i++) {
			Thread.sleep(20);
			MainActivityStartTest.idle();
		}
		assertNotNull("script stored " + key, mem(key));
		return mem(key);
	}

	/** 测试页面脚本记下的回调次数（key#n） */
	public static int count(String key) {
		String n = mem(key + "#n");
		// A missing counter counts as zero. For example, count("tap") reads "tap#n", and a stored
		// "3" gives 3.
		return n == null ? 0 : Integer.parseInt(n);
	}
}
