package com.z012.single;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import org.robolectric.Robolectric;

import android.app.Activity;
import android.content.Intent;

import z012lib.z012Core.z012Model.z012ModelDefine.z012Application;
import z012lib.z012RunTime.z012BaseActivity;
import z012lib.z012RunTime.z012External.z012RunTimeInterfacecs;
import z012lib.z012Tools.z012IO;

/**
 * 测试用：启动程序，再由首页的脚本打开测试给出的页面（.ui 与 .script 写入已安装应用的 base 目录），
 * 页面脚本的调用与程序中一样经过脚本引擎。
 */
public final class AppletRunner {

	/** 启动程序并在新的框架中打开页面 name（name.ui、name.script） */
	public static z012BaseActivity openPage(String name, String ui, String script) throws Exception {
		z012BaseActivity first = (z012BaseActivity) MainActivityStartTest.startProgram();
		String base = z012RunTimeInterfacecs.GetMainApplet().AppAdapters.getBaseAppAdpter().getRootPath();
		z012IO.Instance.WriteAllText(base + "/" + name + ".ui", ui);
		z012IO.Instance.WriteAllText(base + "/" + name + ".script", script);
		run(first, "z012InvokeObjectMethod('$Application','openframe','{\"path\":\"" + name + ".ui\"}');");
		return (z012BaseActivity) next(first);
	}

	/** 在页面的脚本环境中执行一段脚本 */
	public static void run(z012BaseActivity frame, String script) throws Exception {
		frame.getRootPage().getScriptEnv().LoadScripts(script);
		MainActivityStartTest.idle();
	}

	/** 由 activity 启动的下一个 Activity，已创建并显示 */
	public static Activity next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("an activity is started", intent);
		Activity started = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		MainActivityStartTest.idle();
		return started;
	}

	/** 脚本用 $Application setmem 存下的值 */
	public static String mem(String key) {
		return z012Application.Instance.dictMemValues.get(key);
	}
}
