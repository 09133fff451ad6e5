/*
 * Parses raw request bytes with HttpRequest. parse joins the header block, the blank line ending
 * it and the body into one array. The tests cover query and form parameter decoding, multipart
 * fields and files, and malformed input that must throw.
 */
package z012.java.webserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.io.ByteArrayOutputStream;

import z012.java.remote.BinaryData;

/**
 * 本地服务的请求解析：请求行、URL 与表单参数（含 %uXXXX）、multipart 的字段与文件
 */
public class HttpRequestTest {

	private static HttpRequest parse(String header, byte[] body) throws Exception {
		ByteArrayOutputStream all = new ByteArrayOutputStream();
		all.write((header + "\r\n\r\n").getBytes("UTF-8"));
		all.write(body);
		return new HttpRequest(all.toByteArray());
	}

	@Test
	public void parametersAreUnescapedAndUrlOnesWinOverForm() throws Exception {
		// b decodes from UTF-8 %XX, '+' as a space and %u6587, giving "中 文". a appears in both the
		// URL and the body, and the URL value 1 wins. An empty or missing parameter gives "".
		HttpRequest request = parse("POST /ts/x?a=1&b=%E4%B8%AD+%u6587&c= HTTP/1.1\r\nUser-Agent: demo/1\r\n"
				+ "Content-Type: application/x-www-form-urlencoded", "a=2&d=%u4E8C".getBytes("UTF-8"));
		assertEquals("POST", request.HttpVerb);
		assertEquals("1|中 文||二|", request.getParaValue("a") + "|" + request.getParaValue("b") + "|" + request.getParaValue("c")
				+ "|" + request.getParaValue("d") + "|" + request.getParaValue("none"));
		// PostString keeps the body undecoded.
		assertEquals("a=2&d=%u4E8C", request.PostString);
		assertEquals("demo/1", request.getUserAgent());
		// 路径末尾的 '/' 去掉
		assertEquals("/tf/dir", parse("GET /tf/dir/ HTTP/1.1", new byte[0]).UrlAbsolutePath);
	}

	@Test
	public void multipartPostGivesFieldsAndFiles() throws Exception {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(("--XyZ\r\nContent-Disposition: form-data; name=\"title\"\r\n\r\n标题\r\n"
				+ "--XyZ\r\nContent-Disposition: form-data; name=\"photo\"; filename=\"a.bin\"\r\nContent-Type: application/octet-stream\r\n\r\n")
				.getBytes("UTF-8"));
		// The file bytes include CR LF, 0 and 0xff, so the parser must split parts only at the
		// boundary line.
		byte[] file = { 1, '\r', '\n', 0, (byte) 0xff };
		body.write(file);
		body.write("\r\n--XyZ--\r\n".getBytes("UTF-8"));
		HttpRequest request = parse("POST /ts/up HTTP/1.1\r\nContent-Type: multipart/form-data; boundary=XyZ", body.toByteArray());
		assertEquals("标题", request.getParaValue("title"));
		BinaryData part = (BinaryData) request.getPostFiles().elementAt(0);
		assertEquals("photo|a.bin|1", part.Name + "|" + part.FileName + "|" + request.getPostFiles().size());
		assertArrayEquals(file, part.Content);
	}

	@Test
	public void malformedRequestsThrow() throws Exception {
		// A request line without its HTTP version, and a multipart type without a boundary.
		String[] bad = { "GET /ts/x", "POST /ts/up HTTP/1.1\r\nContent-Type: multipart/form-data" };
		for (String header : bad) {
			try {
				parse(header, "--b\r\nx\r\n".getBytes("UTF-8"));
				fail(header);
			} catch (Exception expected) {
			}
		}
		try {
			// The headers never end with a blank line.
			new HttpRequest("GET /ts/x HTTP/1.1\r\n".getBytes("UTF-8"));
			fail("header not ended");
		} catch (Exception expected) {
		}
	}
}
