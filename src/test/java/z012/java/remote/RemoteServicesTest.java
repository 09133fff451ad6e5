package z012.java.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.z012.single.z012v3.z012V3App;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import v3server.V3AppServer;
import z012.java.deviceadpater.MyTools;
import z012.java.model.AppData;
import z012.java.model.object.RemoteConnection;
import z012.java.viewadapter.UIMgr;

/**
 * 远程更新与配置：应用服务器（stubs/v3server 的替身，127.0.0.1）给出应用版本、目录清单、文件、配置和远程服务结果
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteServicesTest {
	/**
	 * Set by startServer and closed after each test.
	 */
	private V3AppServer server;

	@Rule
	public z012V3App.Session session = new z012V3App.Session();

	@After
	public void stopServer() throws Exception {
		server.close();
	}

	/** 启动应用服务器，folder 里的文件名与内容交替给出 */
	private File startServer(String... namesAndTexts) throws Exception {
		File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "appserver");
		write(folder, namesAndTexts);
		// Port 0 lets the server bind any free port, and the tests read that port back with
		// getPort.
		server = new V3AppServer(0, folder);
		server.start();
		return folder;
	}

	/**
	 * Arguments come in pairs: a path relative to folder, then its text. ("demo/a.txt", "1")
	 * writes folder/demo/a.txt with the content "1". An odd count throws on the last unpaired
	 * name.
	 */
	private static void write(File folder, String... namesAndTexts) {
		for (int i = 0; i < namesAndTexts.length; i += 2) {
			MyTools.Instance().writeAllText(folder + "/" + namesAndTexts[i], namesAndTexts[i + 1]);
		}
	}

	/**
	 * The service calls the remote service "greet" and returns its dataset as JSON. The server's
	 * demo.rs/greet reply <Data><msg>hi</msg></Data> becomes {"msg":"hi"}.
	 */
	private static final String RS = "<service result-id=\"r\"><http-result result-type=\"dataset-json\"/><process-data>"
			+ "<call-rservice id=\"r\" service-path=\"greet\"/></process-data></service>";

	@Test
	public void appUpdatesFromTheAppServerAndReadsItsConfigAndServices() throws Exception {
		// The server holds a newer "demo": index 2, an extra news.htm page, a welcome config value
		// and the greet reply. The app opened locally starts with index 1.
		startServer("demo/terminal.config", z012V3App.TERMINAL, "demo/config/rs.rs", RS,
				"demo/webapp/default/index.htm", "<p>index 2</p>",
				"demo/webapp/default/news.htm", "<p>news <%value_of id=\"who\"%></p>",
				"demo.config", "welcome=Hello from the server", "demo.rs/greet", "<Data><msg>hi</msg></Data>");
		// 应用的服务器地址：应用包里的 .sys/.server 与 .sys/.port（AppVersion 命令的 Server、Port 会改写它们）
		z012V3App.open("terminal.config", z012V3App.TERMINAL, "config/rs.rs", RS, "webapp/default/index.htm", "<p>index 1</p>",
				".sys/.server", "127.0.0.1", ".sys/.port", "" + server.getPort());
		// Every AppVersion command takes the server address as these Server and Port parameters.
		String at = "Server=127.0.0.1&Port=" + server.getPort();

		assertEquals("{\"msg\":\"hi\"}", z012V3App.get("/ts/rs"));
		assertEquals("<p>index 1</p>", z012V3App.get("/tf/index.htm"));
		// The server's files differ from the local ones, so the check reports Exist true, and the
		// local index stays at version 1 until Upgrade runs.
		assertEquals("{\"TaskID\":\"7\",\"IsSucceed\":\"1\",\"Result\":{\"Exist\":true}}",
				z012V3App.command("AppVersion/CheckNewVersion", at));
		assertEquals("{\"TaskID\":\"7\",\"IsSucceed\":\"1\",\"Result\":\"\"}", z012V3App.command("AppVersion/Upgrade", at));
		// After Upgrade, index.htm has been replaced, and news.htm has been fetched and renders
		// value_of from the query parameter who.
		assertEquals("<p>index 2</p>", z012V3App.get("/tf/index.htm"));
		assertEquals("<p>news v3</p>", z012V3App.get("/tf/news.htm?who=v3"));
		// Once the app is up to date, the same check reports Exist false.
		assertEquals("{\"TaskID\":\"7\",\"IsSucceed\":\"1\",\"Result\":{\"Exist\":false}}",
				z012V3App.command("AppVersion/CheckNewVersion", at));
		assertEquals("{\"TaskID\":\"7\",\"IsSucceed\":\"1\",\"Result\":\"Hello from the server\"}",
				z012V3App.command("AppVersion/GetServerConfig", at + "&ConfigID=welcome"));
	}

	@Test
	public void updateFetchesOnlyWhatChanged() throws Exception {
		File folder = startServer("demo/a.txt", "1", "demo/sub/b.txt", "2");
		File local = new File(RuntimeEnvironment.getApplication().getFilesDir(), "apps");
		// The app lives in apps/demo and its data in apps/data, under the files directory.
		AppData app = new AppData(local + "/demo", local + "/data", null);
		app.SetRemoteEnv("127.0.0.1", "" + server.getPort());
		UIMgr.Instance().showStatusMsg = null;

		// The first check finds nothing local, so it fetches both a.txt and sub/b.txt.
		RemoteServices.instance().checkNewVersion(app, true);
		assertEquals("1|2", read(local, "demo/a.txt") + "|" + read(local, "demo/sub/b.txt"));

		// 版本未变：不取文件；目录版本未变：不进入该目录
		write(local, "demo/a.txt", "mine", "demo/sub/b.txt", "mine");
		// Both local files now hold "mine". Nothing changed on the server, so this check must
		// leave them untouched.
		RemoteServices.instance().checkNewVersion(app, true);
		assertEquals("mine|mine", read(local, "demo/a.txt") + "|" + read(local, "demo/sub/b.txt"));
		// Changes a.txt and adds c.txt at the top level only. The next check fetches those two,
		// while sub/b.txt keeps "mine".
		write(folder, "demo/a.txt", "1b", "demo/c.txt", "3");
		RemoteServices.instance().checkNewVersion(app, true);
		assertEquals("1b|mine|3", read(local, "demo/a.txt") + "|" + read(local, "demo/sub/b.txt") + "|" + read(local, "demo/c.txt"));
	}

	private static String read(File folder, String name) {
		return MyTools.Instance().readAllText(folder + "/" + name);
	}

	@Test
	public void errorRepliesAndAMissingServerThrow() throws Exception {
		startServer("demo/a.txt", "1");
		RemoteConnection at = new RemoteConnection("127.0.0.1", "" + server.getPort());
		// A config key that does not exist gives an empty string rather than an exception.
		assertEquals("", RemoteServices.instance().GetAppConfig(at, "demo", "none", null));
		// Pairs of app id and file path. An empty path calls GetAppVersion, any other path calls
		// GetAppFileData. The expected messages are "不存在：nope" and "不存在：demo/b.txt".
		String[] failing = { "nope", "", "demo", "/b.txt" };
		for (int i = 0; i < failing.length; i += 2) {
			try {
				if (failing[i + 1].length() == 0) {
					RemoteServices.instance().GetAppVersion(at, failing[i], null);
				} else {
					RemoteServices.instance().GetAppFileData(at, failing[i], failing[i + 1], null);
				}
				fail(failing[i]);
			} catch (Exception expected) {
				// 应答 "$error$\n原因"
				assertEquals("不存在：" + failing[i] + failing[i + 1], expected.getMessage());
			}
		}
		try {
			// Nothing listens on port 1, so the connection itself fails with ConnectException
			// instead of an error reply.
			RemoteServices.instance().GetAppVersion(new RemoteConnection("127.0.0.1", "1"), "demo", null);
			fail("no server");
		} catch (java.net.ConnectException expected) {
		}
	}
}
