package z012lib.z012Core.z012Model.z012ModelDefine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.sun.net.httpserver.HttpServer;
import com.z012.single.AppletRunner;

import z012lib.z012RunTime.z012BaseActivity;

/**
 * $AppTrace：脚本 init 指定统计服务器（这里是测试在 127.0.0.1 上起的服务），记录 log 与 start/stop，
 * 会话结束时写成文件并提交；服务器答 head.code=000000 才删除文件。
 */
@RunWith(RobolectricTestRunner.class)
public class z012AppTraceTest {
	private HttpServer server;
	/**
	 * The server thread fills this queue and the test thread polls it with a timeout.
	 */
	private final LinkedBlockingQueue<String> posts = new LinkedBlockingQueue<String>();
	/**
	 * volatile so that a code set by the test is seen by the handler thread on the next post.
	 */
	private volatile String answerCode = "000000";

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port; the URL is later built from
		// server.getAddress().
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		server.createContext("/trace", exchange -> {
			posts.add(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
			byte[] answer = ("{\"head\":{\"code\":\"" + answerCode + "\"}}").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, answer.length);
			OutputStream out = exchange.getResponseBody();
			out.write(answer);
			out.close();
		});
		server.start();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	@Test
	public void sessionIsPostedToTheServerAndItsFileDeleted() throws Exception {
		traceOneSession("realtime");
		// With config 'realtime' the session is posted as soon as it stops. poll waits up to 10
		// seconds and gives null on timeout, which would then fail to parse.
		JSONObject post = new JSONObject(posts.poll(10, TimeUnit.SECONDS));
		assertEquals("demo", post.getString("appid"));
		assertEquals("1", post.getString("appversion"));
		assertEquals("dev-1", post.getString("deviceId"));
		// name joins appid and deviceId with an underscore: demo and dev-1 give demo_dev-1.
		assertEquals("demo_dev-1", post.getString("name"));
		JSONObject session = post.getJSONObject("data");
		assertEquals("c1", session.getString("channelid"));
		// the session ends when it stops, a second or more after it started
		assertTrue(session.getString("endtime").compareTo(session.getString("starttime")) > 0);
		JSONArray events = session.getJSONArray("data");
		assertEquals("log", events.getJSONObject(0).getString("datatype"));
		assertEquals("l1", events.getJSONObject(0).getString("id"));
		assertEquals("trace", events.getJSONObject(1).getString("datatype"));
		assertEquals("d2", events.getJSONObject(1).getString("data"));
		// The file is removed only after the 000000 answer arrives, so waitEmpty polls for it.
		assertTrue(waitEmpty(sessionDir()));
	}

	@Test
	public void withoutRealtimeTheSessionWaitsForTheNextStartAndStaysUntilAccepted() throws Exception {
		traceOneSession("");
		// Without realtime nothing is posted at stop: no request comes within 300 ms and the
		// session file stays.
		assertNull(posts.poll(300, TimeUnit.MILLISECONDS));
		assertEquals(1, sessionDir().list().length);

		// Any code other than 000000 counts as a rejection: the next startSession posts the stored
		// session, but its file is kept.
		answerCode = "999999";
		z012AppTrace.Instance.startSession();
		assertEquals("l1", new JSONObject(posts.poll(10, TimeUnit.SECONDS)).getJSONObject("data").getJSONArray("data")
				.getJSONObject(0).getString("id"));
		// Leaves time for the answer to be handled before checking that the file is still there.
		Thread.sleep(200);
		assertEquals(1, sessionDir().list().length);

		answerCode = "000000";
		z012AppTrace.Instance.startSession();
		assertNotNull(posts.poll(10, TimeUnit.SECONDS));
		assertTrue(waitEmpty(sessionDir()));
	}

	/** 脚本记录一次会话，运行时转入后台时结束会话（stopSession） */
	private void traceOneSession(String config) throws Exception {
		z012BaseActivity frame = z012ModelScripts.open();
		shadowOf((TelephonyManager) frame.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("dev-1");
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/trace";
		AppletRunner.run(frame, "call('$AppTrace', 'init', {server: '" + url + "', channel: 'c1', config: '" + config + "'});"
				+ "call('$AppTrace', 'log', {id: 'l1', data: 'd1'});"
				+ "call('$AppTrace', 'start', {id: 't1', data: 'd2'}); call('$AppTrace', 'stop', {id: 't1'});");
		// Waiting over a second makes endtime, compared as text, later than starttime.
		Thread.sleep(1100);
		z012AppTrace.Instance.stopSession();
	}

	private static File sessionDir() {
		return new File(z012Application.Instance.getDataRootPath(), "main/app/data/public/stat/session");
	}

	private static boolean waitEmpty(File dir) throws Exception {
		// Up to 100 polls 50 ms apart, about five seconds, before giving up.
		for (int i = 0; i < 100 && dir.list().length > 0; i++) {
			Thread.sleep(50);
		}
		return dir.list().length == 0;
	}

	private static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// read returns -1 at end of stream, so the loop stops on any count that is not positive.
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
