/*
 * A JUnit rule that starts a local HTTP server on a free port and points the http.proxyHost and
 * http.proxyPort system properties at it. Analytics requests are then recorded in posts and
 * answered with answer. openSession opens a blank page, creates the service the program started,
 * and opens a frame whose path carries stats data; openFrame can be called again to start another
 * page session. await polls posts while idling the main looper, and after removes the proxy and
 * stops the server, so each test gets its own.
 */
package com.z012.single.cobub;

import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.sun.net.httpserver.HttpServer;
import com.z012.single.AppletRunner;
import com.z012.single.MainActivityStartTest;

import z012lib.z012RunTime.z012BaseActivity;

/**
 * 测试用（规则）：本机的统计服务。OnCreateBroadcastReceiver 写死了统计服务的主机名，平台的 HTTP 代理设置
 * （http.proxyHost/http.proxyPort，Android 从网络的代理设置填入）把统计的请求交给本机的这个服务，
 * 主机名不解析，请求不离开 127.0.0.1。
 */
public class CobubRun extends ExternalResource {

	/** 收到的请求：{种类（地址最后一段，如 postEvent）, 地址, 正文} */
	public final List<String[]> posts = Collections.synchronizedList(new ArrayList<String[]>());
	/** 服务的回答 */
	public volatile String answer = "{\"flag\":1,\"msg\":\"ok\"}";
	/** 程序中打开的页面（页面脚本在它的脚本环境中执行） */
	public z012BaseActivity page;
	/**
	 * Created in before and stopped in after, so it lives exactly as long as one test.
	 */
	private HttpServer server;

	/** 设备号 */
	public static final String DEVICE = "860000000000001";

	@Override
	protected void before() throws Throwable {
		// The device ID is fixed before the program starts, because tests expect it at the end of
		// labels and activity names.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setDeviceId(DEVICE);
		// Port 0 lets the system pick a free port, and a backlog of 0 means the default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String uri = exchange.getRequestURI().toString();
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			// Reads the request body to end of stream, then decodes it as UTF-8 in the next step.
			for (int n; (n = in.read(b)) > 0;)
				body.write(b, 0, n);
			// The kind is the last path segment of the URI; for example, a URI ending in
			// "/postEvent" gives "postEvent".
			posts.add(new String[] { uri.substring(uri.lastIndexOf('/') + 1), uri, body.toString("UTF-8") });
			// answer is read per request, so a test can change it between requests. volatile makes
			// the new value visible to the server's handler thread.
			byte[] out = answer.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, out.length);
			exchange.getResponseBody().write(out);
			exchange.close();
		});
		server.start();
		// Set after start so the chosen port is known. Requests to the analytics host go through
		// this proxy, so they are recorded here with their full original URI.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
	}

	@Override
	protected void after() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		// stop(0) shuts down without waiting for open exchanges to finish.
		server.stop(0);
	}

	/** 启动程序，建起它启动的 CobubService，再打开带统计数据（服务 12、用户 u1、城市）的页面 */
	public ActivityController<? extends Activity> openSession() throws Exception {
		page = AppletRunner.openPage("cobub", AppletRunner.layout(""), "");
		Application app = RuntimeEnvironment.getApplication();
		// The service intent comes from the start the program recorded, and its class is resolved
		// through the package manager.
		Intent service = shadowOf(app).getNextStartedService();
		String name = app.getPackageManager().resolveService(service, 0).serviceInfo.name;
		// Only create runs; the service never receives a start command here.
		Robolectric.buildService(Class.forName(name).asSubclass(Service.class), service).create();
		return openFrame();
	}

	/** 页面脚本打开新的框架，PagePath 带统计数据 */
	public ActivityController<? extends Activity> openFrame() throws Exception {
		// The text after ### in the path is the stats data the page session reports: service 12,
		// user u1 and city.
		AppletRunner.run(page, "z012InvokeObjectMethod('$Application', 'openframe', JSON.stringify({path: 'cobub.ui###12,u1,city'}));");
		// There is no polling here: run must already have started the activity, or next is null
		// and the next line throws.
		Intent next = shadowOf(page).getNextStartedActivity();
		ActivityController<? extends Activity> frame = Robolectric
				.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
		MainActivityStartTest.idle();
		return frame;
	}

	/** 等到收到一个 kind 的请求，返回它的正文 */
	public String await(String kind) throws Exception {
		// Up to 250 tries, 20 ms apart (about 5 s). Returns the body of the earliest matching
		// post, so when a kind repeats, the oldest one is always returned.
		for (int i = 0; i < 250; i++) {
			synchronized (posts) {
				for (String[] p : posts)
					if (p[0].equals(kind))
						return p[2];
			}
			Thread.sleep(20);
			MainActivityStartTest.idle();
		}
		// The message gives the number of posts seen, to show whether the server got anything at
		// all.
		throw new AssertionError("no " + kind + " among " + posts.size() + " posts");
	}

	public JSONObject awaitJson(String kind) throws Exception {
		return new JSONObject(await(kind));
	}
}
