/*
 * Robolectric tests for opening a v3 app package with z012OpenV3Page and for the runtime pieces it
 * relies on. They cover a truncated package that must still close the progress dialog, and a full
 * open that starts HtmlActivity and serves pages, services and /te/ commands from the local
 * server. They also cover app folders created after SysEnvironment is initialised, and a chunked
 * download cut short. z012V3App builds the packages and talks to the server, and the @After hook
 * closes that server after every test.
 */
package com.z012.single.z012v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.z012.single.actvity.Test1Activity;
import com.z012.single.z012v3.UIView.UIViewMgr;
import com.z012.single.z012v3.ui.HtmlActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import z012.java.deviceadpater.MyLog;
import z012.java.deviceadpater.MyTools;
import z012.java.model.AppData;
import z012.java.model.SysEnvironment;
import z012lib.z012Core.z012App.z012DataIO;
import z012lib.z012Core.z012ConfigData.z012JsonValue;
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
		z012V3App.close();
	}

	@Test
	public void aCutPackageClosesTheProgressDialog() throws Exception {
		// Turned off so that the errors expected from the broken package do not go through the
		// normal error-log handling.
		MyLog.Instance().HandleErrorLog = false;
		File publicRoot = new File(RuntimeEnvironment.getApplication().getFilesDir(), "main/app/data/public");
		// The open command looks for the package as demo.zip under this public data folder of the
		// main applet.
		z012Applet.Instance.setPublicData(new z012DataIO(publicRoot.getPath()));
		z012AppletFactory.Instance.setMainApplet(z012Applet.Instance);
		publicRoot.mkdirs();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		zip.putNextEntry(new ZipEntry("demo/webapp/default/logo.png"));
		byte[] logo = new byte[20000];
		// The seeded random bytes barely compress, so cutting the zip in half also cuts into the
		// entry's data rather than only its trailing directory.
		new Random(1).nextBytes(logo);
		zip.write(logo);
		zip.close();
		// 下载中断：应用包只有前一半
		FileOutputStream out = new FileOutputStream(new File(publicRoot, "demo.zip"));
		out.write(bytes.toByteArray(), 0, bytes.size() / 2);
		out.close();
		final z012BaseActivity host = Robolectric.buildActivity(Test1Activity.class).create().get();
		// The open command shows its dialog on the page's current activity, so the page is pointed
		// at a real Robolectric activity.
		z012Page page = new z012Page() {
			@Override
			public z012BaseActivity getCurrentActivity() {
				return host;
			}
		};
		z012JsonValue paras = new z012JsonValue();
		paras.LoadDataFromText("{\"appid\":\"demo\",\"url\":\"index.htm\"}");
		z012OpenV3Page.Instance.InvokeMethod("open", paras.GetNode(), z012V3App.env(page), null, new z012InvokeResult());
		Dialog progress = ShadowDialog.getLatestDialog();
		// Polls for up to about 3 s (300 x 10 ms), running queued main-thread work with idle()
		// each time.
		for (int i = 0; i < 300 && progress.isShowing(); i++) {
			Thread.sleep(10);
			z012V3App.idle();
		}
		assertFalse(progress.isShowing());
	}

	@Test
	public void openShowsAppServedOnLocalServer() throws Exception {
		// 新运行时的全局变量（Application.setmem）与v3应用的 Memory 共用
		z012Application.Instance.dictMemValues.put("city", "Hangzhou");
		// The package holds a terminal config, a service that builds a greeting from the who
		// parameter, and a template that binds that service's data.
		HtmlActivity activity = z012V3App.open("terminal.config", z012V3App.TERMINAL,
				"config/hello.rs", "<service result-id=\"ds\"><http-result result-type=\"dataset-json\"/><process-data>"
						+ "<get-http-para id=\"who\" para-name=\"who\"/>"
						+ "<write-dataset id=\"ds\"><set-dataset-value key=\"greeting\" value=\"Hello {who}\"/></write-dataset>"
						+ "</process-data></service>",
				"webapp/default/index.htm", "<%databind id=\"hello\"%><p><%value_of id=\"greeting\"%></p>");
		// opened holds the open command's result; its data flag must be true.
		assertTrue(z012V3App.opened.GetOneBoolean("data", false));
		Intent started = activity.getIntent();
		assertEquals(HtmlActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("index.htm", started.getStringExtra("url"));
		// 解压后应用包已删除
		assertFalse(new File(RuntimeEnvironment.getApplication().getFilesDir(), "main/app/data/public/demo.zip").exists());

		// 首页在本地服务上
		String root = z012V3App.root();
		// /tf/ serves template pages, /ts/ runs services, and te() sends a /te/ command whose
		// answer carries TaskID 7.
		assertEquals(root + "/tf/index.htm", UIViewMgr.Instance().CurrentAppContentViewFrame.getCurrentUrl());
		assertEquals("<p>Hello v3</p>", z012V3App.get("/tf/index.htm?who=v3"));
		assertEquals("{\"greeting\":\"Hello v3\"}", z012V3App.get("/ts/hello?who=v3"));
		assertEquals("{\"TaskID\":\"7\",\"IsSucceed\":\"1\",\"Result\":\"Hangzhou\"}", z012V3App.te("Memory/GetValue", "Key=city"));
	}

	@Test
	public void anAppFolderNotYetRegisteredIsFoundOnItsFirstLookup() throws Exception {
		// The folder is created after Init, so GetAppData must find it on lookup and then hand
		// back the same AppData on the next call.
		SysEnvironment.Instance().Init(null, null, null);
		new File(SysEnvironment.Instance().getModelRootPath(), "later").mkdirs();
		AppData app = SysEnvironment.Instance().GetAppData("later");
		assertNotNull(app);
		assertSame(app, SysEnvironment.Instance().GetAppData("later"));
	}

	@Test
	public void aDownloadCutShortGivesNoBytes() throws Exception {
		MyLog.Instance().HandleErrorLog = false;
		// Port 0 takes any free port; the server listens only on loopback and queues one
		// connection.
		final ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		new Thread() {
			public void run() {
				try {
					Socket s = server.accept();
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
					// Reads request lines up to the blank line that ends the headers.
					while (in.readLine().length() > 0) {
					}
					// 送出一块 5 字节后，没有结束块就断开
					s.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n5\r\nhello\r\n".getBytes("UTF-8"));
					s.close();
				} catch (Exception e) {
				}
			}
		}.start();
		try {
			// A body that stops inside the chunked stream must give no bytes at all rather than
			// the 5 bytes that did arrive.
			assertEquals(0, MyTools.Instance().ReadDataFromUrl("http://127.0.0.1:" + server.getLocalPort() + "/a.png").length);
		} finally {
			server.close();
		}
	}
}
