/*
 * Tests $Socket against a real ServerSocket bound to loopback on a free port, with Java acting as
 * the peer. setUp opens the server before the frame, so create always has something to connect to.
 * Each test calls the model from the script while Java accepts, reads and writes, and every
 * blocking accept or read gives up after 5 seconds. The id that create returns is the MD5 of the
 * ip followed by the port, and send, receive and close all take that id.
 */
package z012lib.z012Core.z012Model.z012ModelDefine;

import static org.junit.Assert.assertEquals;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import z012lib.z012Core.z012Model.z012ModelDefine.z012Algorithm.z012MD5Utils;
import z012lib.z012RunTime.z012BaseActivity;

/**
 * 页面脚本调用 $Socket：create、send、receive、close，对测试在 127.0.0.1 上开的服务端口。
 */
@RunWith(RobolectricTestRunner.class)
public class z012SocketTest {

	private ServerSocket server;
	private String port;
	private z012BaseActivity frame;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system choose a free port; a backlog of 1 is enough for the single
		// client.
		server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		server.setSoTimeout(5000);
		port = String.valueOf(server.getLocalPort());
		frame = z012ModelScripts.open();
	}

	@After
	public void tearDown() throws Exception {
		server.close();
	}

	@Test
	public void createSendReceiveAndClose() throws Exception {
		z012ModelScripts.call(frame, "$Socket", "create", "{ip: '127.0.0.1', port: '" + port + "'}", "create");
		// create answers through a callback, so accept can take the connection before the id is
		// awaited.
		Socket peer = server.accept();
		peer.setSoTimeout(5000);
		String id = z012ModelScripts.await("create", 1).getString("data");
		assertEquals(z012MD5Utils.md5("127.0.0.1" + port), id);

		z012ModelScripts.call(frame, "$Socket", "send", "{id: '" + id + "', message: 'hi'}", "send");
		assertEquals("true", z012ModelScripts.await("send", 1).getString("data"));
		InputStream in = peer.getInputStream();
		byte[] got = new byte[2];
		// Exactly two bytes arrive, showing the message is sent as its raw UTF-8 bytes with
		// nothing added.
		assertEquals(2, in.read(got));
		assertEquals("hi", new String(got, StandardCharsets.UTF_8));

		// receive is called before the peer writes, so its first callback carries this message
		// together with the socket id.
		z012ModelScripts.call(frame, "$Socket", "receive", "{id: '" + id + "'}", "recv");
		peer.getOutputStream().write("hello".getBytes(StandardCharsets.UTF_8));
		JSONObject msg = z012ModelScripts.await("recv", 1).getJSONObject("data");
		assertEquals(id, msg.getString("id"));
		assertEquals("hello", msg.getString("receivedmessage"));

		// close answers synchronously, and the peer reading -1 (end of stream) shows the
		// connection really closed.
		JSONObject closed = z012ModelScripts.call(frame, "$Socket", "close", "{id: '" + id + "'}", "close");
		assertEquals("true", closed.getString("data"));
		assertEquals("the server sees the end", -1, in.read());
		peer.close();
	}

	@Test
	public void unknownIdsAndRefusedConnectionsAreErrors() throws Exception {
		// send to an unknown id fails at once with code "1", while receive reports the same
		// failure in its callback.
		assertEquals("1", z012ModelScripts.call(frame, "$Socket", "send", "{id: 'none', message: 'x'}", "send").getString("code"));
		z012ModelScripts.call(frame, "$Socket", "receive", "{id: 'none'}", "recv");
		assertEquals("1", z012ModelScripts.await("recv", 1).getString("code"));

		String closedPort = port;
		// Closing the server frees the port, so the connect is refused. Closing it again in
		// tearDown does nothing.
		server.close();
		z012ModelScripts.call(frame, "$Socket", "create", "{ip: '127.0.0.1', port: '" + closedPort + "'}", "refused");
		assertEquals("1", z012ModelScripts.await("refused", 1).getString("code"));
	}
}
