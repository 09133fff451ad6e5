package com.z012.single.z012v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.z012.single.actvity.Test1Activity;
import com.z012.single.z012v3.UIView.UIViewMgr;
import com.z012.single.z012v3.ui.HtmlActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import z012.externaladapter.ExternalCommandMgr;
import z012.java.deviceadpater.MyLog;
import z012.java.model.SysEnvironment;
import z012lib.z012Core.z012App.z012DataIO;
import z012lib.z012Core.z012ConfigData.z012JsonValue;
import z012lib.z012Core.z012Language.z012IScriptEnv;
import z012lib.z012Core.z012Model.z012InvokeResult;
import z012lib.z012Core.z012Model.z012ModelDefine.z012Applet;
import z012lib.z012Core.z012Model.z012ModelDefine.z012AppletFactory;
import z012lib.z012Core.z012Model.z012ModelDefine.z012Application;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012Page;
import z012lib.z012RunTime.z012BaseActivity;

/**
 * OpenV3Page.open 打开一个v3应用包：HtmlActivity 启动本地服务，页面模板带服务数据，/te/ 命令应答
 */
@RunWith(RobolectricTestRunner.class)
public class z012OpenV3PageTest {

	@After
	public void stopServer() {
		// 停止本地服务，端口空出
		ExternalCommandMgr.Instance().dispose();
		MyLog.Instance().HandleErrorLog = true;
	}

	@Test
	public void openShowsAppServedOnLocalServer() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("z012dev_preferences", 0).edit().putString("AppServerIP", "127.0.0.1").commit();
		// v3 错误日志会上传到远程日志服务器
		MyLog.Instance().HandleErrorLog = false;

		// 主applet（由applet启动设定）的公共数据目录里放 demo.zip
		File publicRoot = new File(app.getFilesDir(), "main/app/data/public");
		z012Applet.Instance.setPublicData(new z012DataIO(publicRoot.getPath()));
		z012AppletFactory.Instance.setMainApplet(z012Applet.Instance);
		File zip = new File(publicRoot, "demo.zip");
		writeZip(zip,
				"demo/terminal.config", "<app><app-name>Demo</app-name><start-page>index.htm</start-page></app>",
				"demo/config/hello.rs", "<service result-id=\"ds\"><http-result result-type=\"dataset-json\"/><process-data>"
						+ "<get-http-para id=\"who\" para-name=\"who\"/>"
						+ "<write-dataset id=\"ds\"><set-dataset-value key=\"greeting\" value=\"Hello {who}\"/></write-dataset>"
						+ "</process-data></service>",
				"demo/webapp/default/index.htm", "<%databind id=\"hello\"%><p><%value_of id=\"greeting\"%></p>");
		// 新运行时的全局变量（Application.setmem）与v3应用的 Memory 共用
		z012Application.Instance.dictMemValues.put("city", "Hangzhou");

		// 页面脚本调用 OpenV3Page.open
		final z012BaseActivity host = Robolectric.buildActivity(Test1Activity.class).create().get();
		final z012Page page = new z012Page() {
			@Override
			public z012BaseActivity getCurrentActivity() {
				return host;
			}
		};
		z012IScriptEnv scriptEnv = new z012IScriptEnv() {
			{
				setCurrentPage(page);
			}

			@Override
			public void LoadScripts(String _scripts) {
			}

			@Override
			public void CallbackMethod(String _methodName, z012InvokeResult jsonResult, Boolean ifignoreex) {
			}
		};
		z012JsonValue paras = new z012JsonValue();
		paras.LoadDataFromText("{\"appid\":\"demo\",\"url\":\"index.htm\"}");
		z012InvokeResult result = new z012InvokeResult();
		z012OpenV3Page.Instance.InvokeMethod("open", paras.GetNode(), scriptEnv, null, result);
		assertTrue(result.GetOneBoolean("data", false));

		// 解压在后台线程，完成后在主线程启动 HtmlActivity
		Intent started = null;
		for (int i = 0; i < 500 && started == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			started = shadowOf(host).getNextStartedActivity();
		}
		assertEquals(HtmlActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("index.htm", started.getStringExtra("url"));
		assertFalse(zip.exists());

		Robolectric.buildActivity(HtmlActivity.class, started).setup();
		shadowOf(Looper.getMainLooper()).idle();

		// 首页在本地服务上
		String root = "http://127.0.0.1:" + SysEnvironment.Instance().LocalWebServerPort;
		assertEquals(root + "/tf/index.htm", UIViewMgr.Instance().CurrentAppContentViewFrame.getCurrentUrl());
		assertEquals("<p>Hello v3</p>", request(root + "/tf/index.htm?who=v3", null));
		assertEquals("{\"greeting\":\"Hello v3\"}", request(root + "/ts/hello?who=v3", null));
		assertEquals("{\"TaskID\":\"7\",\"IsSucceed\":\"1\",\"Result\":\"Hangzhou\"}",
				request(root + "/te/Memory/GetValue/7", "Key=city"));
	}

	private static String request(String url, String post) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setReadTimeout(10000);
		if (post != null) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(post.getBytes("UTF-8"));
			out.close();
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		for (int n; (n = in.read(buf)) > 0;) {
			body.write(buf, 0, n);
		}
		in.close();
		return body.toString("UTF-8");
	}

	private static void writeZip(File zip, String... namesAndTexts) throws Exception {
		zip.getParentFile().mkdirs();
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		for (int i = 0; i < namesAndTexts.length; i += 2) {
			out.putNextEntry(new ZipEntry(namesAndTexts[i]));
			out.write(namesAndTexts[i + 1].getBytes("UTF-8"));
			out.closeEntry();
		}
		out.close();
	}
}
