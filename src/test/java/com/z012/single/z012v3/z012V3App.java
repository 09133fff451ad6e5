/*
 * Test helper for v3 apps. open writes the given files as demo.zip into the main applet's public
 * data directory, calls OpenV3Page.open from a page hosted on Test1Activity, polls until
 * HtmlActivity starts, builds it, and empties leftover /tec/ results. te, tec, command and get
 * then talk HTTP to the local web server as page scripts do, and callbacks collects what env
 * receives. Session is a rule that wraps this, and Server is a raw-socket HTTP server that stands
 * in for a remote host. root needs the port the local server gets once HtmlActivity is up, so the
 * request helpers only work after open.
 */
package com.z012.single.z012v3;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.z012.single.actvity.Test1Activity;
import com.z012.single.z012v3.ui.HtmlActivity;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import z012.externaladapter.ExternalCommandMgr;
import z012.java.deviceadpater.MyLog;
import z012.java.localext.LocalExtMgr;
import z012.java.model.SysEnvironment;
import z012lib.z012Core.z012App.z012DataIO;
import z012lib.z012Core.z012ConfigData.z012JsonValue;
import z012lib.z012Core.z012Language.z012IScriptEnv;
import z012lib.z012Core.z012Model.z012InvokeResult;
import z012lib.z012Core.z012Model.z012ModelDefine.z012Applet;
import z012lib.z012Core.z012Model.z012ModelDefine.z012AppletFactory;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012Page;
import z012lib.z012RunTime.z012BaseActivity;

/**
 * 测试用：页面脚本经 OpenV3Page.open 打开一个v3应用 demo（demo.zip 由给出的文件生成），向本地服务
 * （127.0.0.1:9376）发请求，如同页面脚本（js_core.js）所做；另有一个本机的小HTTP服务充当远程服务器。
 */
public final class z012V3App {
	/**
	 * A minimal terminal.config naming the app and its start page, index.htm.
	 */
	public static final String TERMINAL = "<app><app-name>Demo</app-name><start-page>index.htm</start-page></app>";
	/** 命令测试的应用 */
	static final String[] FILES = {
			"terminal.config", TERMINAL,
			"config/hello.rs", "<service result-id=\"ds\"><http-result result-type=\"dataset-json\"/><process-data>"
					+ "<get-http-para id=\"who\" para-name=\"who\"/><get-http-para id=\"f\" data-type=\"postfile\" para-name=\"0\"/>"
					+ "<write-dataset id=\"ds\"><set-dataset-value key=\"greeting\" value=\"Hello {who}{f}\"/></write-dataset>"
					+ "</process-data></service>",
			"webapp/default/index.htm", "<p>index</p>",
			"webapp/default/next.htm", "<p>next</p>",
			"webapp/default/other.htm", "<p>other</p>",
			"webapp/default/top.xml", "<TopBar><Title Name=\"Demo\"/><LeftButton Name=\"Back\"/><RightButton Name=\"Menu\"/></TopBar>",
			"webapp/default/bottom.xml", "<BottomBar><Buttons><Button Name=\"Home\"/><Button Name=\"Me\"/></Buttons></BottomBar>" };

	/** 最近一次 OpenV3Page.open 的应答 */
	static z012InvokeResult opened;

	/**
	 * 打开 demo 应用，返回显示它的 HtmlActivity（本地服务已启动，首页已显示）；
	 * namesAndTexts：应用内的文件名（如 "config/a.rs"）与内容，交替给出
	 */
	public static HtmlActivity open(String... namesAndTexts) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Debug logging goes to the local machine only, as in startProgram.
		app.getSharedPreferences("z012dev_preferences", 0).edit().putString("AppServerIP", "127.0.0.1").commit();
		// v3 错误日志会上传到远程日志服务器
		MyLog.Instance().HandleErrorLog = false;

		// 主applet（由applet启动设定）的公共数据目录里放 demo.zip
		File publicRoot = new File(app.getFilesDir(), "main/app/data/public");
		z012Applet.Instance.setPublicData(new z012DataIO(publicRoot.getPath()));
		z012AppletFactory.Instance.setMainApplet(z012Applet.Instance);
		publicRoot.mkdirs();
		// Each name becomes an entry under demo/, so "config/hello.rs" is stored as
		// demo/config/hello.rs. namesAndTexts must alternate name and text; an odd length throws
		// on the last name.
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(publicRoot, "demo.zip")));
		for (int i = 0; i < namesAndTexts.length; i += 2) {
			zip.putNextEntry(new ZipEntry("demo/" + namesAndTexts[i]));
			zip.write(namesAndTexts[i + 1].getBytes("UTF-8"));
			zip.closeEntry();
		}
		zip.close();

		// 页面脚本调用 OpenV3Page.open
		final z012BaseActivity host = Robolectric.buildActivity(Test1Activity.class).create().get();
		final z012Page page = new z012Page() {
			@Override
			public z012BaseActivity getCurrentActivity() {
				return host;
			}
		};
		z012JsonValue paras = new z012JsonValue();
		paras.LoadDataFromText("{\"appid\":\"demo\",\"url\":\"index.htm\"}");
		// A fresh result on each call, so opened reflects only the latest open.
		opened = new z012InvokeResult();
		z012OpenV3Page.Instance.InvokeMethod("open", paras.GetNode(), env(page), null, opened);

		// 解压在后台线程，完成后在主线程启动 HtmlActivity
		Intent started = null;
		// open returns before unpacking ends, so this polls up to 500 times, 10 ms apart, idling
		// the main looper until HtmlActivity is started.
		for (int i = 0; i < 500 && started == null; i++) {
			Thread.sleep(10);
			idle();
			started = shadowOf(host).getNextStartedActivity();
		}
		assertNotNull("HtmlActivity started", started);
		// The started class must be HtmlActivity or a subclass. setup takes it through create,
		// start and resume.
		HtmlActivity activity = Robolectric.buildActivity(
				Class.forName(started.getComponent().getClassName()).asSubclass(HtmlActivity.class), started).setup().get();
		idle();
		// 前一个测试留下的结果（/tec/ 队列属于进程）
		while (LocalExtMgr.instance().popupOneFinishedResult() != null) {
		}
		return activity;
	}

	/** 只有当前页面的脚本环境（回调交给 callback） */
	static z012IScriptEnv env(final z012Page page) {
		// The script environment's current page is set in its instance initializer. LoadScripts
		// ignores scripts, and each callback is stored as "method:data", or as "method:" plus the
		// exception if reading data fails.
		return new z012IScriptEnv() {
			{
				setCurrentPage(page);
			}

			@Override
			public void LoadScripts(String _scripts) {
			}

			@Override
			public void CallbackMethod(String _methodName, z012InvokeResult jsonResult, Boolean ifignoreex) {
				try {
					callbacks.add(_methodName + ":" + jsonResult.GetOneText("data", ""));
				} catch (Exception e) {
					callbacks.add(_methodName + ":" + e);
				}
			}
		};
	}

	/**
	 * Static and only appended to in the code shown, so entries from earlier opens in the same JVM
	 * stay in it.
	 */
	static final List<String> callbacks = new ArrayList<String>();

	static void idle() {
		// Runs everything already due on the main looper without advancing its clock, unlike
		// MainActivityStartTest.idle.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String root() {
		// The port is read from SysEnvironment on every call, so it follows the local server of
		// the latest open.
		return "http://127.0.0.1:" + SysEnvironment.Instance().LocalWebServerPort;
	}

	/** 页面调用命令：POST /te/服务/操作/TaskID，参数 k=v&...；返回当场的应答 */
	static String te(String serviceAction, String post) throws Exception {
		// Always task ID 7, which is why answers carry TaskID "7". Idling afterwards runs
		// main-thread work the command posted.
		String answer = request(root() + "/te/" + serviceAction + "/7", post, null);
		idle();
		return answer;
	}

	/** 页面取异步结果：轮询 /tec/ 直到有结果（其间主线程处理事件） */
	static String tec() throws Exception {
		// An empty body means no finished result yet. Tries up to 2000 times, 10 ms apart, idling
		// first so main-thread event handling can produce a result; gives "" if none comes.
		for (int i = 0; i < 2000; i++) {
			idle();
			String answer = request(root() + "/tec/result", null, null);
			if (answer.length() > 0) {
				return answer;
			}
			Thread.sleep(10);
		}
		return "";
	}

	/** 结果由事件处理给出的命令：发出后取回结果 */
	public static String command(String serviceAction, String post) throws Exception {
		// The immediate /te/ answer is dropped; the result comes from polling /tec/.
		te(serviceAction, post);
		return tec();
	}

	/** 本地服务上的 path 的内容（GET） */
	public static String get(String path) throws Exception {
		return request(root() + path, null, null);
	}

	static String request(String url, String post, String contentType) throws Exception {
		// A null post means GET. Request and response text are both UTF-8.
		return new String(requestBytes(url, post == null ? null : post.getBytes("UTF-8"), contentType), "UTF-8");
	}

	static byte[] requestBytes(String url, byte[] post, String contentType) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Only a 20 s read timeout is set; the connect timeout stays at its default.
		conn.setReadTimeout(20000);
		if (post != null) {
			// doOutput makes HttpURLConnection send a POST, and form encoding is the default
			// content type.
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", contentType != null ? contentType : "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(post);
			out.close();
		}
		// getInputStream throws for status 400 and above, so an error answer fails the calling
		// test with an IOException.
		return readAll(conn.getInputStream());
	}

	static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			body.write(buf, 0, n);
		}
		in.close();
		return body.toByteArray();
	}

	/** 停止本地服务，端口空出 */
	static void close() {
		ExternalCommandMgr.Instance().dispose();
	}

	/**
	 * 测试类的 @Rule：之前关掉错误日志的上传（v3 代码把它发往外部的占位地址），
	 * 之后停止本地服务、离开应用（后台服务停止计时）
	 */
	public static class Session extends ExternalResource {
		@Override
		protected void before() {
			MyLog.Instance().HandleErrorLog = false;
			RuntimeEnvironment.getApplication().getSharedPreferences("z012dev_preferences", 0).edit()
					.putString("AppServerIP", "127.0.0.1").commit();
		}

		@Override
		protected void after() {
			close();
			try {
				// Wrapped as unchecked because ExternalResource.after cannot throw checked
				// exceptions.
				SysEnvironment.Instance().setCurrentApp(null);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * 本机的小HTTP服务（127.0.0.1，随机端口）：按路径应答 replies 中的内容（带 Content-Length，应答后关闭），
	 * 记下每个请求（首行、头、实体）
	 */
	static class Server extends Thread {
		final ServerSocket socket;
		/**
		 * Keyed by the request target exactly as it appears in the request line, query included. A
		 * path with no entry gets an empty body.
		 */
		final Map<String, byte[]> replies = new HashMap<String, byte[]>();
		/**
		 * Each entry is the raw request head followed by the body as UTF-8. Readers should lock it
		 * the way handle does when adding.
		 */
		final List<String> requests = new ArrayList<String>();

		Server() throws Exception {
			// Port 0 picks a free port, with a backlog of 10, bound to loopback only.
			socket = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"));
			// A daemon thread, so a server that is never closed does not keep the JVM alive.
			setDaemon(true);
			start();
		}

		String url(String path) {
			return "http://127.0.0.1:" + socket.getLocalPort() + path;
		}

		@Override
		public void run() {
			// Serves one connection at a time, each closed after a single reply. Once close shuts
			// the socket, accept throws and the loop ends.
			while (!socket.isClosed()) {
				try {
					Socket s = socket.accept();
					handle(s);
					s.close();
				} catch (Exception e) {
					// 关闭后结束
				}
			}
		}

		private void handle(Socket s) throws Exception {
			InputStream in = s.getInputStream();
			OutputStream out = s.getOutputStream();
			ByteArrayOutputStream head = new ByteArrayOutputStream();
			// Reads one byte at a time until the blank line that ends the head, and returns
			// quietly if the stream ends first.
			while (!head.toString("UTF-8").endsWith("\r\n\r\n")) {
				int b = in.read();
				if (b < 0) {
					return;
				}
				head.write(b);
			}
			String header = head.toString("UTF-8");
			int length = 0;
			for (String line : header.split("\r\n")) {
				if (line.toLowerCase().startsWith("content-length:")) {
					// "content-length:" is 15 characters, so substring(15) is the value. Without
					// the header, length stays 0 and no body is read.
					length = Integer.parseInt(line.substring(15).trim());
				} else if (line.toLowerCase().startsWith("expect:")) {
					out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes("UTF-8"));
					out.flush();
				}
			}
			byte[] body = new byte[length];
			// Loops because one read may return fewer bytes than asked.
			for (int n = 0; n < length;) {
				n += in.read(body, n, length - n);
			}
			// The request target is the second space-separated token, e.g. "POST /up HTTP/1.1"
			// gives "/up".
			String path = header.split(" ")[1];
			synchronized (requests) {
				requests.add(header + new String(body, "UTF-8"));
			}
			byte[] reply = replies.containsKey(path) ? replies.get(path) : new byte[0];
			// Content-Length and Connection: close tell the client where the reply ends and that
			// the socket closes after it.
			out.write(("HTTP/1.1 200 OK\r\nContent-Type: text/plain\r\nContent-Length: " + reply.length
					+ "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
			out.write(reply);
			out.flush();
		}

		void close() throws Exception {
			// Closing the socket makes the pending accept throw, which ends run.
			socket.close();
		}
	}
}
