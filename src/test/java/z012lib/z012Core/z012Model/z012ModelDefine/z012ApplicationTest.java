/*
 * Exercises the $Application module from script in the demo app opened by z012ModelScripts.open.
 * AppletRunner.run executes the script, and put stores values that AppletRunner.mem reads back,
 * while data gives what a named callback received. Frames come from a pool of activity classes:
 * openframe starts the next free class, and closeframe finishes it and answers the opener.
 * Sub-applets are installed from the zip built by subPackage, whose script registers the echo
 * service on load and can close itself. Tests place that zip under security/ for loadapplet, or as
 * <id>_*.z in the applets folder for openapplet.
 */
package z012lib.z012Core.z012Model.z012ModelDefine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static z012lib.z012Core.z012Model.z012ModelDefine.z012ModelScripts.data;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;

import com.z012.single.AppletRunner;
import com.z012.single.MainActivityStartTest;
import com.z012.single.actvity.Test3Activity;

import z012lib.z012Core.z012App.z012DataIO;
import z012lib.z012RunTime.z012BaseActivity;
import z012lib.z012RunTime.z012External.z012RunTimeInterfacecs;
import z012lib.z012Tools.z012IO;

/**
 * $Application 从页面脚本调用：版本与id、框架池中的 openframe/closeframe、全局变量与消息、
 * 子应用包的装载与打开、应用服务。
 */
@RunWith(RobolectricTestRunner.class)
public class z012ApplicationTest {
	/** 子应用：onloaded 时注册服务 echo，参数为 close 时立即关闭自己；服务 svc 把参数带回调用者 */
	static final String SUB_SCRIPT = "function onl(r) { var p = JSON.parse(r).data.invokepara;\n"
			+ " z012InvokeObjectMethod('$Application', 'regservice', JSON.stringify({id: 'echo', path: 'sub:svc'}));\n"
			+ " if (p == 'close') z012InvokeObjectMethod('$Application', 'closeapplet', JSON.stringify({data: 'closed by sub'})); }\n"
			+ "function svc(r) { z012InvokeObjectMethod('$Application', 'closeservice',"
			+ " JSON.stringify({data: 'svc:' + JSON.parse(r).data.invokepara})); }\n"
			+ "z012SubscribeObjectEvent('$Applet', 'onloaded', 'onl');";

	@Test
	public void versionAndIdComeFromThePackage() throws Exception {
		z012BaseActivity frame = z012ModelScripts.open();
		AppletRunner.run(frame, "put('ver', call('$Application', 'getver').data);"
				+ "put('id', call('$Application', 'getid').data); put('wake', call('$Application', 'getwakeupid').data);");
		// Getver's data is an object, so put stores it as JSON text that is parsed here.
		JSONObject ver = new JSONObject(AppletRunner.mem("ver"));
		assertEquals("1.0", ver.getString("ver"));
		// Ver "1.0", code "1", id "demo" and wakeup id "actionid" all come from the demo package.
		assertEquals("1", ver.getString("code"));
		assertEquals("demo", AppletRunner.mem("id"));
		assertEquals("actionid", AppletRunner.mem("wake"));
	}

	@Test
	public void openframeStartsNextPooledFrameAndCloseframeAnswersTheOpener() throws Exception {
		z012BaseActivity frame = z012ModelScripts.open();
		// The oncallback given to openframe fires when the opened frame closes, with the data that
		// closeframe passes.
		AppletRunner.run(frame, "function closed(r) { put('closed', r); }"
				+ "call('$Application', 'openframe', {path: 'mpage.ui', pagedata: 'pd', oncallback: 'closed'});");
		Intent intent = shadowOf(frame).getNextStartedActivity();
		// Test1 shows the first page, Test2 this page: the pool gives Test3 next
		assertEquals(Test3Activity.class.getName(), intent.getComponent().getClassName());
		assertEquals("pd", intent.getStringExtra("pageData"));
		// Robolectric only records the start, so the frame is built by hand from the intent. Once
		// set up and idle, it becomes the application context.
		ActivityController<Test3Activity> top = Robolectric.buildActivity(Test3Activity.class, intent).setup();
		MainActivityStartTest.idle();
		assertEquals(top.get(), z012Application.Instance.getAppContext());

		AppletRunner.run(top.get(), "call('$Application', 'closeframe', {data: 'bye'});");
		assertTrue(top.get().isFinishing());
		top.pause().stop().destroy();
		// The opener's callback and the restored application context are checked only after the
		// closed frame has been destroyed.
		assertEquals("bye", data("closed"));
		assertEquals(frame, z012Application.Instance.getAppContext());

		// the closed frame's class goes back to the pool and is used again
		AppletRunner.run(frame, "call('$Application', 'openframe', {path: 'mpage.ui'});");
		assertEquals(Test3Activity.class.getName(), shadowOf(frame).getNextStartedActivity().getComponent().getClassName());
		AppletRunner.run(frame, "put('nopath', call('$Application', 'openframe', {}).code);");
		// Openframe without a path answers code "x" instead of starting a frame.
		assertEquals("x", AppletRunner.mem("nopath"));
	}

	@Test
	public void memoryAndMessagesAreGlobal() throws Exception {
		z012BaseActivity frame = z012ModelScripts.open();
		// An unknown getmem name answers an empty string. The z012uniquefuncid given at subscribe
		// is sent back in each message.
		AppletRunner.run(frame, "function onm(r) { put('msg', r); }"
				+ "call('$Application', 'setmem', {name: 'k', value: 'v1'});"
				+ "put('k', call('$Application', 'getmem', {name: 'k'}).data);"
				+ "put('unknown', call('$Application', 'getmem', {name: 'nosuch'}).data);"
				+ "call('$Application', 'subscribe', {eventname: 'm1', oncallback: 'onm', z012uniquefuncid: 'u1'});"
				+ "call('$Application', 'fire', {eventname: 'm1', data: 'hi'});");
		assertEquals("v1", AppletRunner.mem("k"));
		assertEquals("", AppletRunner.mem("unknown"));
		JSONObject msg = new JSONObject(AppletRunner.mem("msg"));
		assertEquals("hi", msg.getString("data"));
		assertEquals("u1", msg.getString("z012uniquefuncid"));

		AppletRunner.run(frame, "call('$Application', 'unsubscribe', {eventname: 'm1'});"
				+ "call('$Application', 'fire', {eventname: 'm1', data: 'ho'});");
		// After unsubscribe, firing "ho" never reaches onm, so the stored message still carries
		// "hi".
		assertEquals("hi", new JSONObject(AppletRunner.mem("msg")).getString("data"));
	}

	@Test
	public void loadappletInstallsAPackageThatOpenappletStartsAndCloseappletAnswers() throws Exception {
		z012BaseActivity frame = z012ModelScripts.open();
		// The package goes into the main applet's public data, the folder that loadapplet's
		// zipfile path is relative to.
		z012RunTimeInterfacecs.GetMainApplet().getPublicData().WriteBytes("security/sub.z", subPackage());
		AppletRunner.run(frame, "function loaded(r) { put('loaded', r); } function back(r) { put('back', r); }"
				+ "put('before', call('$Application', 'existapplet', {id: 'sub'}).data);"
				+ "call('$Application', 'loadapplet', {id: 'sub', zipfile: 'security/sub.z', oncallback: 'loaded'});");
		assertEquals("true", data("loaded"));
		assertEquals("false", AppletRunner.mem("before"));
		String apps = z012Application.Instance.getAppsSourceRootPath();
		// Loading only drops sub_upgrade.z into the applets folder; the package is unpacked when
		// the applet opens.
		assertTrue(new File(apps, "sub_upgrade.z").isFile());

		AppletRunner.run(frame, "put('after', call('$Application', 'existapplet', {id: 'sub'}).data);"
				+ "call('$Application', 'openapplet', {id: 'sub', data: 'close', oncallback: 'back'});");
		assertEquals("true", AppletRunner.mem("after"));
		assertEquals("closed by sub", data("back"));
		// installed: the package's source and data, the package file is gone
		assertTrue(new File(apps, "sub/source/base/app.script").isFile());
		// Os.txt reads "android" because only the adapter folder matching OsType android is laid
		// over base; the ios one is left out.
		assertEquals("android", z012IO.Instance.ReadUTF8File(apps + "/sub/source/base/os.txt"));
		assertTrue(new File(z012Application.Instance.getAppsDataRootPath(), "sub/data/public/readme.txt").isFile());
		assertFalse(new File(apps, "sub_upgrade.z").exists());
		// After closeapplet, the sub-applet is no longer open.
		assertFalse(z012AppletFactory.Instance.CheckAppletIsExit("sub"));
	}

	@Test
	public void openserviceCallsTheServiceOfAnOpenAppletAndCloseserviceAnswers() throws Exception {
		z012BaseActivity frame = z012ModelScripts.open();
		// a package named <id>_*.z in the applets folder is installed when the applet opens
		String apps = z012Application.Instance.getAppsSourceRootPath();
		new z012DataIO(apps).WriteBytes("security/sub_1.z", subPackage());
		// The package is written under security/ and then moved to the applets folder as sub_1.z,
		// the <id>_*.z name that openapplet installs from.
		assertTrue(new File(apps, "security/sub_1.z").renameTo(new File(apps, "sub_1.z")));
		// Data 'stay' keeps the sub-applet open. Openservice runs svc, which answers through
		// closeservice with "svc:" plus the parameter, so the result is "svc:x".
		AppletRunner.run(frame, "function got(r) { put('got', r); }"
				+ "call('$Application', 'openapplet', {id: 'sub', data: 'stay'});"
				+ "call('$Application', 'openservice', {id: 'echo', data: 'x', oncallback: 'got'});");
		assertEquals("svc:x", data("got"));
		// the service's applet was open already: closeservice leaves it open
		assertTrue(z012AppletFactory.Instance.CheckAppletIsExit("sub"));
	}

	@Test
	public void aDamagedPackageThatFailsToInstallIsKept() throws Exception {
		z012BaseActivity frame = z012ModelScripts.open();
		String apps = z012Application.Instance.getAppsSourceRootPath();
		// 损坏的安装包：解码时出错
		z012IO.Instance.WriteAllBytes(apps + "/bad_1.z", new byte[] { 1, 0, 0, 9 });
		AppletRunner.run(frame, "put('open', call('$Application', 'openapplet', {id: 'bad'}).code);");
		assertNotEquals("0", AppletRunner.mem("open"));
		assertFalse(new File(apps, "bad").exists());
		assertTrue("the package stays for another try", new File(apps, "bad_1.z").isFile());
	}

	@Test
	public void servicesAndAppletsRejectBadIdsAndPaths() throws Exception {
		z012BaseActivity frame = z012ModelScripts.open();
		z012RunTimeInterfacecs.GetMainApplet().getPublicData().WriteBytes("security/sub.z", subPackage());
		// The expected results are as follows. An empty service id and a path without a colon
		// answer "1". A path into an applet that is not open answers code "0" with data false. An
		// unregistered service answers "undefinedServiceID". Existapplet answers "1" for an empty
		// id and false for an unknown one. Loadapplet refuses the id "../main".
		AppletRunner.run(frame, "function loaded(r) { put('loaded', r); }"
				+ "put('noid', call('$Application', 'regservice', {id: '', path: 'demo:f'}).code);"
				+ "put('nocolon', call('$Application', 'regservice', {id: 's', path: 'demo'}).code);"
				+ "put('notopen', JSON.stringify(call('$Application', 'regservice', {id: 's', path: 'nosuch:f'})));"
				+ "put('undefined', call('$Application', 'openservice', {id: 's'}).code);"
				+ "put('emptyid', call('$Application', 'existapplet', {id: ''}).code);"
				+ "put('absent', call('$Application', 'existapplet', {id: 'nosuch'}).data);"
				+ "call('$Application', 'loadapplet', {id: '../main', zipfile: 'security/sub.z', oncallback: 'loaded'});");
		assertEquals("1", AppletRunner.mem("noid"));
		assertEquals("1", AppletRunner.mem("nocolon"));
		JSONObject notOpen = new JSONObject(AppletRunner.mem("notopen"));
		assertEquals("0", notOpen.getString("code"));
		assertFalse(notOpen.getBoolean("data"));
		assertEquals("undefinedServiceID", AppletRunner.mem("undefined"));
		assertEquals("1", AppletRunner.mem("emptyid"));
		assertEquals("false", AppletRunner.mem("absent"));
		assertEquals("false", data("loaded"));
		// The main applet's app.jconfig is still a file, so the "../main" id changed nothing
		// outside the applets folder.
		assertTrue(new File(z012Application.Instance.getSourceRootPath(), "main/app/source/app.jconfig").isFile());
	}

	/** 子应用安装包：zip（source/、data/）按 security/ 方式编码，与构建打包主应用相同 */
	static byte[] subPackage() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		// The array alternates an entry path with that entry's text content.
		String[] entries = { "source/app.jconfig", "{\"app_define\":{\"appid\":\"sub\",\"scripttype\":\"javascript\"}}",
				"source/base/adapter.jconfig", "{\"design_screen\":{\"DesignScreenWidth\":320,\"DesignScreenHeight\":480}}",
				"source/base/app.script", SUB_SCRIPT, "data/readme.txt", "sub data",
				// 只有操作系统相符的适配器覆盖 base
				"source/android/adapter.jconfig", "{\"match_condition\":{\"OsType\":\"android\"}}", "source/android/os.txt", "android",
				"source/ios/adapter.jconfig", "{\"match_condition\":{\"OsType\":\"ios\"}}", "source/ios/os.txt", "ios" };
		// Step by two so that each pair becomes one zip entry written as UTF-8.
		for (int i = 0; i < entries.length; i += 2) {
			zip.putNextEntry(new ZipEntry(entries[i]));
			zip.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		}
		// Closing the ZipOutputStream writes the central directory. Without it, the bytes taken
		// next would not form a complete zip.
		zip.close();
		return bytes.toByteArray();
	}
}
