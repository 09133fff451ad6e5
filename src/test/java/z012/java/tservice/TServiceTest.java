/*
 * Tests for services defined as config/<id>.rs files and served under /ts/, checking their
 * processing steps and the HTTP result each gives. The first test builds a whole app through
 * z012V3App.open with two services, where one calls the other, and fetches both by path. The other
 * tests use serve(). It writes a service into a numbered .rs file, makes a fixed app current, and
 * runs a raw GET through HttpContext without a socket. Those tests cover result types,
 * placeholders and error messages, match-text modes, system variables, files read in a chosen
 * encoding, and read-web-data against a local echo HttpServer.
 */
package z012.java.tservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.z012.single.z012v3.z012V3App;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.regex.Pattern;

import z012.java.deviceadpater.MyTools;
import z012.java.model.AppData;
import z012.java.model.SysEnvironment;
import z012.java.webserver.HttpContext;

/**
 * 服务（/ts/）：config/&lt;id&gt;.rs 的各处理步骤、数据集结果
 */
@RunWith(RobolectricTestRunner.class)
public class TServiceTest {

	/**
	 * JUnit applies this rule around every test in the class.
	 */
	@Rule
	public z012V3App.Session session = new z012V3App.Session();

	@Test
	public void servicesRunTheirStepsOnTheRunningApp() throws Exception {
		// The orders service deletes all rows before its two inserts, so the table holds exactly
		// tea and milk on every run. The report service calls orders and renders its item blocks
		// as "[milk!][tea!]". Its regex then appends each captured word plus a space, which builds
		// "milk tea ".
		z012V3App.open("terminal.config", z012V3App.TERMINAL,
				"webapp/default/index.htm", "<p>index</p>",
				"webapp/default/note.txt", "noted",
				"config/orders.rs", "<service result-id=\"out\"><http-result result-type=\"dataset-json\"/><process-data>"
						+ "<get-http-para id=\"who\" para-name=\"who\"/>"
						+ "<execute-db-sql connection-name=\"shop\" sql=\"create table if not exists item(name text)\"/>"
						+ "<execute-db-sql connection-name=\"shop\" sql=\"delete from item\"/>"
						+ "<execute-db-sql connection-name=\"shop\" sql=\"insert into item values('tea')\"/>"
						+ "<execute-db-sql connection-name=\"shop\" sql=\"insert into item values('milk')\"/>"
						+ "<read-db-data id=\"rows\" connection-name=\"shop\" sql=\"select name from item order by name\"/>"
						+ "<write-dataset id=\"out\"><set-dataset-value key=\"who\" value=\"{who}\"/>"
						+ "<read-dataset source-id=\"rows\"><dataset-r-block block-name=\"Row\"><get-dataset-value id=\"n\" key=\"name\"/>"
						+ "<dataset-w-block block-name=\"item\"><set-dataset-value key=\"label\" value=\"{n}!\"/></dataset-w-block>"
						+ "</dataset-r-block></read-dataset></write-dataset></process-data></service>",
				"config/report.rs", "<service result-id=\"text\"><http-result result-type=\"text\"/><process-data>"
						+ "<call-service id=\"orders\" service-path=\"orders\"/>"
						+ "<bind-template-data id=\"list\" dataset-id=\"orders\" template-data=\"&lt;%loop id='item'%&gt;"
						+ "[&lt;%value_of id='label'%&gt;]&lt;%endloop id='item'%&gt;\"/>"
						+ "<match-text source-data=\"{list}\" regex-value=\"\\[(\\w+)!\\]\"><get-matched-value id=\"m\" match-index=\"1\"/>"
						+ "<get-text-data id=\"names\" mode=\"append\" source-data=\"{m} \"/></match-text>"
						+ "<read-web-data id=\"note\" url=\"http://127.0.0.1:9376/tf/note.txt\"/>"
						+ "<get-sysvar-value id=\"dir\" var-name=\"app-data-path\"/>"
						+ "<write-file-data file-name=\"{dir}/report.txt\" source-id=\"names\"/>"
						+ "<read-file-data id=\"back\" file-name=\"{dir}/report.txt\"/>"
						+ "<get-text-data id=\"text\" source-data=\"{back}| {note}\"/></process-data></service>");

		// The rows are read ordered by name, so milk comes before tea in the item array, and each
		// label is the name with "!" added.
		assertEquals("{\"who\":\"v3\",\"item\":[{\"label\":\"milk!\"},{\"label\":\"tea!\"}]}", z012V3App.get("/ts/orders?who=v3"));
		// names "milk tea " goes through report.txt and back, then is joined with "| " and the
		// note "noted", which gives "milk tea | noted".
		assertEquals("milk tea | noted", z012V3App.get("/ts/report"));
	}

	/**
	 * A counter that gives each serve call a fresh service id (s1, s2, ...), so no call reuses a
	 * file written by an earlier one.
	 */
	private static int serviceCount;

	/** 在一个本地应用上执行服务（不经 socket）：返回 "Content-Type|结果" */
	private static String serve(String service, String query) throws Exception {
		// All serve calls share the app root apps/t under the files dir.
		File root = new File(RuntimeEnvironment.getApplication().getFilesDir(), "apps/t");
		// The counter is incremented before use, so the first id is s1.
		String id = "s" + (++serviceCount);
		MyTools.Instance().writeAllText(root + "/config/" + id + ".rs", service);
		// The data folder is the root's parent plus "/data". The sysvar test expects app-data-path
		// to end in apps/data/t/file and app-config-path to end in apps/t/config.
		SysEnvironment.Instance().setCurrentApp(new AppData(root.getPath(), root.getParent() + "/data", null));
		// The query is appended straight after the id, so it must be empty or start with "?". The
		// request has no headers, only the blank line that ends them.
		HttpContext context = new HttpContext(("GET /ts/" + id + query + " HTTP/1.1\r\n\r\n").getBytes("UTF-8"));
		context.handleRequest();
		return context.Response.ContentType + "|" + new String(context.Response.respondData, "UTF-8");
	}

	/**
	 * One top-level value and one row block whose value is "a<1" after XML entity decoding, which
	 * lets each result type show how it escapes.
	 */
	private static final String DATASET = "<write-dataset id=\"ds\"><set-dataset-value key=\"name\" value=\"约翰·史密斯\"/>"
			+ "<dataset-w-block block-name=\"row\"><set-dataset-value key=\"n\" value=\"a&lt;1\"/></dataset-w-block></write-dataset>";

	@Test
	public void resultTypesGiveDatasetAsJsonXmlTextOrBinary() throws Exception {
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Data><name>约翰·史密斯</name><row><n>a&lt;1</n></row></Data>";
		assertEquals("application/json|{\"name\":\"\\u7ea6\\u7ff0\\u00b7\\u53f2\\u5bc6\\u65af\",\"row\":[{\"n\":\"a<1\"}]}",
				serve("<service result-id=\"ds\"><http-result result-type=\"dataset-json\"/><process-data>" + DATASET
						+ "</process-data></service>", ""));
		// As XML, the dataset sits under a Data root and "<" is escaped again as &lt;.
		assertEquals("text/xml|" + xml, serve("<service result-id=\"ds\"><http-result result-type=\"dataset-xml\"/><process-data>"
				+ DATASET + "</process-data></service>", ""));
		// 其他结果类型按文本；content-type 可另给
		assertEquals("text/html|" + xml, serve("<service result-id=\"ds\"><http-result/><process-data>" + DATASET
				+ "</process-data></service>", ""));
		// A binary result returns the raw result bytes and uses the content-type attribute instead
		// of a default.
		assertEquals("image/x-demo|AB", serve("<service result-id=\"b\"><http-result result-type=\"binary\" content-type=\"image/x-demo\"/>"
				+ "<process-data><get-http-para id=\"b\" para-name=\"v\"/></process-data></service>", "?v=AB"));
		// 没有 result-id：空结果
		assertEquals("text/html|", serve("<service><http-result/><process-data/></service>", ""));
	}

	@Test
	public void serviceWithoutHttpResultAnswersText() throws Exception {
		// 没有 http-result 元素：同 <http-result/>，按文本
		assertEquals("text/html|hi", serve("<service result-id=\"r\"><process-data><get-text-data id=\"r\" source-data=\"hi\"/>"
				+ "</process-data></service>", ""));
	}

	@Test
	public void parametersResolveResultsByNameAndNestedNames() throws Exception {
		// {{k}} resolves in two steps: k is "who", so it becomes {who}, which is "tea". The
		// upper-case APPEND mode then adds "!".
		assertEquals("text/html|x=1, tea!", serve("<service result-id=\"r\"><http-result/><process-data>"
				+ "<get-http-para id=\"k\" para-name=\"key\"/><get-http-para id=\"who\" para-name=\"who\"/>"
				+ "<get-text-data id=\"r\" source-data=\"x=1, {{k}}\"/><get-text-data id=\"r\" mode=\"APPEND\" source-data=\"!\"/>"
				+ "</process-data></service>", "?key=who&who=tea"));
		// Pairs of a faulty step and the exact exception message it must cause. The last pair
		// checks that a service path with ".." is rejected.
		String[] bad = { "<get-text-data id=\"r\" source-data=\"{nothing}\"/>", "无法获取ID为nothing的操作",
				"<get-text-data id=\"r\" source-data=\"a{b\"/>", "标记'{'未正常结束",
				"<get-text-data id=\"r\" source-data=\"a}b\"/>", "无效的结束标记'}'",
				"<set-dataset-value key=\"k\" value=\"v\"/>", "set-dataset-value只允许定义在write-dataset的内部",
				"<get-matched-value id=\"r\"/>", "get-matched-value只允许定义在match-text内部",
				"<read-dataset source-id=\"\"/>", "未定义read-dataset中的source-id",
				"<dataset-r-block block-name=\"Row\"/>", "dataset-r-block只允许定义在read-dataset的内部",
				"<unknown-step id=\"r\"/>", "无法识别节点unknown-step",
				"<get-sysvar-value id=\"r\" var-name=\"home\"/>", "无法识别系统变量名：home",
				"<call-service id=\"r\" service-path=\"../t/config/s1\"/>", "服务名称无效" };
		// The loop steps by two: even entries are steps and odd entries are messages.
		for (int i = 0; i < bad.length; i += 2) {
			try {
				serve("<service result-id=\"r\"><http-result/><process-data>" + bad[i] + "</process-data></service>", "");
				// fail throws an AssertionError, which catch (Exception) does not catch, so a step
				// that runs without error fails the test.
				fail(bad[i]);
			} catch (Exception expected) {
				assertEquals(bad[i + 1], expected.getMessage());
			}
		}
	}

	@Test
	public void matchTextTakesRegexGroupsOrTextBetweenTags() throws Exception {
		// %s takes the match attributes. r is set to empty first so each match appends "[value]"
		// from a clean start.
		String service = "<service result-id=\"r\"><http-result/><process-data><get-text-data id=\"r\" source-data=\"\"/>"
				+ "<get-http-para id=\"src\" para-name=\"src\"/><match-text source-data=\"{src}\" %s>"
				+ "<get-matched-value id=\"v\" match-index=\"1\"/><get-text-data id=\"r\" mode=\"append\" source-data=\"[{v}]\"/>"
				+ "</match-text></process-data></service>";
		// The parameter decodes to x<b>1</b>y<b>2</b>.
		String src = "?src=x%3Cb%3E1%3C/b%3Ey%3Cb%3E2%3C/b%3E";
		// Without max-row, every regex match adds its group 1: [1][2].
		assertEquals("text/html|[1][2]", serve(String.format(service, "regex-value=\"&lt;b&gt;(\\d)\""), src));
		// max-row="1" stops after the first match.
		assertEquals("text/html|[1]", serve(String.format(service, "regex-value=\"&lt;b&gt;(\\d)\" max-row=\"1\""), src));
		// In tag mode with both tags, each start-to-end span is matched, tags included.
		assertEquals("text/html|[<b>1</b>][<b>2</b>]", serve(String.format(service,
				"match-type=\"tag\" start-tag=\"&lt;b&gt;\" end-tag=\"&lt;/b&gt;\""), src));
		// With only an end tag, the single match runs from the start of the text to the first end
		// tag.
		assertEquals("text/html|[x<b>1</b>]", serve(String.format(service, "match-type=\"tag\" end-tag=\"&lt;/b&gt;\""), src));
		// With only a start tag, the match runs from the first start tag to the end of the text.
		assertEquals("text/html|[<b>1</b>y<b>2</b>]", serve(String.format(service, "match-type=\"tag\" start-tag=\"&lt;b&gt;\""), src));
		// With neither tag, the whole text is the match.
		assertEquals("text/html|[x<b>1</b>y<b>2</b>]", serve(String.format(service, "match-type=\"tag\""), src));
	}

	@Test
	public void sysVarsAndGpsValue() throws Exception {
		String answer = serve("<service result-id=\"r\"><http-result/><process-data>"
				+ "<get-sysvar-value id=\"d\" var-name=\"app-data-path\"/><get-sysvar-value id=\"c\" var-name=\"app-config-path\"/>"
				+ "<get-sysvar-value id=\"t\" var-name=\"current_datetime\"/><read-gps-value id=\"g\"/>"
				+ "<get-text-data id=\"r\" source-data=\"{d}|{c}|{t}|{g}\"/></process-data></service>", "");
		String root = new File(RuntimeEnvironment.getApplication().getFilesDir(), "apps").getPath();
		// The datetime comes as yyyy-MM-dd HH:mm:ss, and the GPS value is "--" in this test
		// environment.
		assertTrue(answer, answer.matches(Pattern.quote("text/html|" + root + "/data/t/file|" + root + "/t/config|")
				+ "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\|--"));
	}

	@Test
	public void readWebDataGetsOrPostsAnEarlierResult() throws Exception {
		// Port 0 lets the system choose a free port, which the service URL then reads back.
		HttpServer echo = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		echo.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				InputStream in = ex.getRequestBody();
				// Reads the request body one byte at a time until -1, so a GET gives an empty
				// body.
				for (int b; (b = in.read()) >= 0;) {
					body.write(b);
				}
				// The echo is "method content-type user-agent body". A header that was not sent
				// shows as null.
				byte[] reply = (ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Content-Type") + " "
						+ ex.getRequestHeaders().getFirst("User-Agent") + " " + body.toString("UTF-8")).getBytes("UTF-8");
				ex.sendResponseHeaders(200, reply.length);
				ex.getResponseBody().write(reply);
				ex.close();
			}
		});
		echo.start();
		try {
			String service = "<service result-id=\"r\"><http-result/><process-data><get-http-para id=\"p\" para-name=\"p\"/>"
					+ "<read-web-data id=\"r\" url=\"http://127.0.0.1:" + echo.getAddress().getPort() + "/x\" %s/></process-data></service>";
			// A plain GET sends no Content-Type, and the default user agent starts with "Java".
			assertTrue(serve(String.format(service, ""), "").startsWith("text/html|GET null Java"));
			// The body a=1 is posted as form-urlencoded, while the JSON-shaped body below goes as
			// text/plain.
			assertEquals("text/html|POST application/x-www-form-urlencoded demo a=1",
					serve(String.format(service, "method=\"POST\" post-id=\"p\" user-agent=\"demo\""), "?p=a%3D1"));
			assertEquals("text/html|POST text/plain demo {\"a\":1}",
					serve(String.format(service, "method=\"POST\" post-id=\"p\" user-agent=\"demo\""), "?p=%7B%22a%22:1%7D"));
			// post-type binary wraps the body in one multipart part named data, with a fixed
			// boundary.
			assertEquals("text/html|POST multipart/form-data; boundary=---------------------------z012632b70c76 demo "
					+ "-----------------------------z012632b70c76\r\nContent-Disposition: form-data; name=\"data\"; filename=\"data\"\r\n"
					+ "Content-Type: application/octet-stream\r\n\r\nbytes\r\n-----------------------------z012632b70c76--\r\n", serve(String.format(service,
							"method=\"POST\" post-type=\"binary\" post-id=\"p\" user-agent=\"demo\""), "?p=bytes"));
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			echo.stop(0);
		}
		// 连接失败：结果是错误信息
		assertTrue(serve("<service result-id=\"r\"><http-result/><process-data><read-web-data id=\"r\" url=\"http://127.0.0.1:1/\"/>"
				+ "</process-data></service>", "").startsWith("text/html|Connection refused"));
	}

	@Test
	public void readFileDataDecodesWithConfiguredEncoding() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "gbk.txt");
		// Writes GBK bytes, so only a read that decodes as gbk gives the same two characters back.
		MyTools.Instance().writeAllBytes(file.getPath(), "你好".getBytes("GBK"));
		assertEquals("text/html|你好", serve("<service result-id=\"r\"><http-result/><process-data><read-file-data id=\"r\" file-name=\""
				+ file.getPath() + "\" encoding=\"gbk\"/></process-data></service>", ""));
	}

	@Test
	public void readWebDataTakesLowerCaseMethod() throws Exception {
		HttpServer echo = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		echo.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				// This echo replies only with the request method it received.
				byte[] reply = ex.getRequestMethod().getBytes("UTF-8");
				ex.sendResponseHeaders(200, reply.length);
				ex.getResponseBody().write(reply);
				ex.close();
			}
		});
		echo.start();
		try {
			// 配置里写小写的 post 也能发出请求
			assertEquals("text/html|POST", serve("<service result-id=\"r\"><http-result/><process-data><get-http-para id=\"p\" para-name=\"p\"/>"
					+ "<read-web-data id=\"r\" method=\"post\" post-id=\"p\" url=\"http://127.0.0.1:" + echo.getAddress().getPort()
					+ "/x\"/></process-data></service>", "?p=a%3D1"));
		} finally {
			// Stopping in finally frees the port even when the assertion fails.
			echo.stop(0);
		}
	}
}
