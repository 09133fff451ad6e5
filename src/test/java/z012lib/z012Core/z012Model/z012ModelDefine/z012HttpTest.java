/*
 * Runs the $Http model's request, download, stopdownload and upload against a JDK HttpServer on a
 * free loopback port. setUp registers one handler per scenario, starts the server, builds base
 * from the chosen port and opens the frame. Tests then call the model and wait on named callbacks.
 * Handlers run on a cached thread pool, so a /slow request held on slowRelease does not block the
 * others, and tearDown releases that hold before stopping the server. lastRange and lastUpload are
 * volatile because handler threads write them and the test thread reads them.
 */
package z012lib.z012Core.z012Model.z012ModelDefine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.z012.single.AppletRunner;
import com.z012.single.MainActivityStartTest;

import z012lib.z012RunTime.z012BaseActivity;
import z012lib.z012Tools.z012IO;

/**
 * 页面脚本调用 $Http：request、download/stopdownload、upload，对测试在 127.0.0.1 上启动的 HTTP 服务。
 */
@RunWith(RobolectricTestRunner.class)
public class z012HttpTest {

	/**
	 * Each byte is the low byte of i*7, so data written at the wrong offset no longer matches in
	 * assertArrayEquals.
	 */
	private static final byte[] FILE = new byte[20000];
	static {
		for (int i = 0; i < FILE.length; i++)
			FILE[i] = (byte) (i * 7);
	}

	private HttpServer server;
	private String base;
	private volatile String lastRange;
	private volatile byte[] lastUpload;
	/**
	 * Holds /slow requests for up to 5 s. tearDown counts it down so a waiting handler ends.
	 */
	private final CountDownLatch slowRelease = new CountDownLatch(1);
	private z012BaseActivity frame;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system choose a free port, which getAddress later reports.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		// /echo joins the method, query, Content-Type and body with spaces. A missing query or
		// header prints as null, and an empty body leaves a trailing space.
		server.createContext("/echo", ex -> reply(ex, 200, ex.getRequestMethod() + " " + ex.getRequestURI().getQuery()
				+ " " + ex.getRequestHeaders().getFirst("Content-Type") + " " + new String(read(ex), StandardCharsets.UTF_8)));
		server.createContext("/missing", ex -> reply(ex, 404, "no"));
		server.createContext("/slow", ex -> {
			await(slowRelease);
			reply(ex, 200, "late");
		});
		server.createContext("/file", ex -> {
			String range = lastRange = ex.getRequestHeaders().getFirst("Range");
			// Only the digits of the Range header are kept, so this assumes an open-ended range.
			// For example, 'bytes=10400-' gives from 10400, a 206 status and 9600 bytes. With no
			// Range header it sends 200 and the whole file.
			int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
			ex.sendResponseHeaders(range == null ? 200 : 206, FILE.length - from);
			ex.getResponseBody().write(FILE, from, FILE.length - from);
			ex.close();
		});
		server.createContext("/half", ex -> {
			// 先送出一半，其余慢慢送
			ex.sendResponseHeaders(200, FILE.length);
			OutputStream out = ex.getResponseBody();
			try {
				out.write(FILE, 0, 10000);
				for (int at = 10000; at < FILE.length; at += 200) {
					out.flush();
					Thread.sleep(20);
					out.write(FILE, at, 200);
				}
			} catch (Exception closedByClient) {
			}
			// Reached either after the last chunk or after a write fails because the client
			// dropped the connection.
			ex.close();
		});
		server.createContext("/upload", ex -> {
			lastUpload = read(ex);
			reply(ex, 200, "stored " + lastUpload.length);
		});
		server.createContext("/upload500", ex -> {
			read(ex);
			reply(ex, 500, "fail");
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		frame = z012ModelScripts.open();
	}

	@After
	public void tearDown() {
		// Released before the stop so handlers still waiting on /slow can finish.
		slowRelease.countDown();
		server.stop(0);
	}

	@Test
	public void requestGetsAndPostsThroughTheServer() throws Exception {
		// Both requests are issued before either is awaited, so they run at the same time.
		z012ModelScripts.call(frame, "$Http", "request", "{url: '" + base + "/echo', type: 'get', params: 'a=1&b=2'}", "get");
		z012ModelScripts.call(frame, "$Http", "request",
				"{url: '" + base + "/echo', type: 'post', datatype: 'json', params: '{\"k\":\"v\"}'}", "post");
		// GET puts params in the query and sends no Content-Type and an empty body, hence 'GET
		// a=1&b=2 null '.
		assertEquals("GET a=1&b=2 null ", z012ModelScripts.await("get", 1).getString("data"));
		// POST with datatype json sends params as the body with a JSON content type and no query.
		assertEquals("POST null application/json; charset=UTF-8 {\"k\":\"v\"}", z012ModelScripts.await("post", 1).getString("data"));
	}

	@Test
	public void requestReportsStatusTypeAndTimeoutAsErrors() throws Exception {
		z012ModelScripts.call(frame, "$Http", "request", "{url: '" + base + "/missing', type: 'get'}", "r404");
		z012ModelScripts.call(frame, "$Http", "request", "{url: '" + base + "/echo', type: 'GET'}", "rtype");
		// The 300 ms timeout is far shorter than /slow's hold, so the request fails by timing out.
		z012ModelScripts.call(frame, "$Http", "request", "{url: '" + base + "/slow', type: 'get', timeout: 300}", "rslow");
		JSONObject r404 = z012ModelScripts.await("r404", 1);
		assertEquals("1", r404.getString("code"));
		// A non-2xx status answers code 1 with the message 'code: <status>'.
		assertEquals("code: 404", r404.getString("message"));
		// 类型区分大小写
		assertEquals("1", z012ModelScripts.await("rtype", 1).getString("code"));
		// The timeout is also reported as code 1.
		assertEquals("1", z012ModelScripts.await("rslow", 1).getString("code"));
	}

	@Test
	public void downloadReportsProgressAndStoresTheFile() throws Exception {
		z012ModelScripts.call(frame, "$Http", "download", "{url: '" + base + "/file', save: 'data://dl/f.bin', taskid: 't1'}", "dl");
		// Waits for the callback whose text has csize 20000, the progress report for the whole
		// file.
		JSONObject done = z012ModelScripts.awaitText("dl", "\"csize\":\"20000\"");
		assertEquals("20000", done.getJSONObject("data").getString("tsize"));
		assertArrayEquals(FILE, z012IO.Instance.ReadAllBytes(dataPath("data://dl/f.bin")));
	}

	@Test
	public void stopdownloadStopsAndTheNextDownloadResumes() throws Exception {
		z012ModelScripts.call(frame, "$Http", "download", "{url: '" + base + "/half', save: 'data://dl/h.bin', taskid: 't2'}", "half");
		File target = new File(dataPath("data://dl/h.bin"));
		// Polls for up to 2 s (200 × 10 ms) until the first 10000 bytes are on disk, then stops
		// while the rest is still trickling in.
		for (int i = 0; i < 200 && target.length() < 10000; i++)
			Thread.sleep(10);
		z012ModelScripts.call(frame, "$Http", "stopdownload", "{taskid: 't2'}", "stop");
		// The callback count at the moment of the stop must not grow after 1.2 s more and an idle
		// of the main thread.
		int calls = AppletRunner.count("half");
		Thread.sleep(1200);
		MainActivityStartTest.idle();
		assertEquals("a stopped download calls back no more", calls, AppletRunner.count("half"));
		long kept = target.length();
		// The partial file stays on disk with at least the first burst and less than the whole
		// file.
		assertTrue("the part stays: " + kept, kept >= 10000 && kept < FILE.length);

		// 断点续传：同一目标文件从已下载的长度继续
		z012ModelScripts.call(frame, "$Http", "download", "{url: '" + base + "/file', save: 'data://dl/h.bin', taskid: 't2'}", "rest");
		z012ModelScripts.awaitText("rest", "\"csize\":\"20000\"");
		// The resumed request asked for the bytes after the kept length, for example
		// 'bytes=10400-'. The full comparison shows the tail was appended at that offset.
		assertEquals("bytes=" + kept + "-", lastRange);
		assertArrayEquals(FILE, z012IO.Instance.ReadAllBytes(target.getPath()));
	}

	@Test
	public void downloadFailureReachesTheScript() throws Exception {
		z012ModelScripts.call(frame, "$Http", "download", "{url: '" + base + "/missing', save: 'data://dl/m.bin'}", "dlbad");
		// A download from a 404 address reaches the script as code 1.
		assertEquals("1", z012ModelScripts.await("dlbad", 1).getString("code"));
	}

	@Test
	public void uploadSendsTheFileAsMultipartAndReturnsTheResponse() throws Exception {
		byte[] content = "upload-content-1234".getBytes(StandardCharsets.UTF_8);
		// The source file is written at its data path before the upload reads it.
		z012IO.Instance.WriteAllBytes(dataPath("data://up.txt"), content);
		z012ModelScripts.call(frame, "$Http", "upload", "{source: 'data://up.txt', url: '" + base + "/upload', name: 'file1'}", "up");
		JSONObject done = z012ModelScripts.awaitText("up", "stored");
		String body = new String(lastUpload, StandardCharsets.UTF_8);
		// The multipart part carries the given field name and the source file's name.
		assertTrue(body, body.contains("name=\"file1\"; filename=\"up.txt\""));
		assertTrue(body, body.contains("upload-content-1234"));
		JSONObject data = done.getJSONObject("data");
		// The server's reply text is passed back as response, and its byte count matches what the
		// server stored.
		assertEquals("stored " + lastUpload.length, data.getString("response"));
		// Once the whole file is sent, csize equals tsize.
		assertEquals(data.getString("tsize"), data.getString("csize"));
	}

	@Test
	public void uploadErrorsReachTheScript() throws Exception {
		z012IO.Instance.WriteAllBytes(dataPath("data://up.txt"), new byte[] { 1, 2, 3 });
		z012ModelScripts.call(frame, "$Http", "upload", "{source: 'data://up.txt', url: '" + base + "/upload500', name: 'f'}", "up500");
		z012ModelScripts.call(frame, "$Http", "upload", "{source: 'data://none.txt', url: '" + base + "/upload', name: 'f'}", "upnone");
		// The failure callback is matched by its code text. A 500 status answers with the message
		// 'code: 500'.
		JSONObject r500 = z012ModelScripts.awaitText("up500", "\"code\":\"1\"");
		assertEquals("code: 500", r500.getString("message"));
		// A missing source file also answers code 1.
		assertEquals("1", z012ModelScripts.await("upnone", 1).getString("code"));
	}

	private String dataPath(String name) {
		return z012IO.Instance.GetDataFileFullPath(name, frame.getRootPage().getScriptEnv().getCurrentApplet(), false);
	}

	/**
	 * The Content-Length header is set from the UTF-8 byte length of the text, not its character
	 * count.
	 */
	private static void reply(HttpExchange ex, int code, String text) throws java.io.IOException {
		byte[] body = text.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(code, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	/**
	 * Reads the request body until the end of the stream, in 4 KB chunks.
	 */
	private static byte[] read(HttpExchange ex) throws java.io.IOException {
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) != -1;)
			out.write(buf, 0, n);
		return out.toByteArray();
	}

	/**
	 * Waits at most 5 s. An interrupt just ends the wait early.
	 */
	private static void await(CountDownLatch latch) {
		try {
			latch.await(5, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
		}
	}
}
