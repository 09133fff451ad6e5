package z012lib.z012Core.z012Model.z012ModelDefine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import z012lib.z012Core.z012Model.z012ModelDefine.z012Applet;
import z012lib.z012RunTime.z012BaseActivity;
import z012lib.z012Tools.z012IO;

/**
 * 页面脚本调用 $Algorithm：md5、sha1、base64、des3（同步返回）。
 */
@RunWith(RobolectricTestRunner.class)
public class z012AlgorithmTest {

	private z012BaseActivity frame;
	private z012Applet applet;

	@Before
	public void setUp() throws Exception {
		frame = z012ModelScripts.open();
		applet = frame.getRootPage().getScriptEnv().getCurrentApplet();
		z012IO.Instance.WriteAllText(z012IO.Instance.GetDataFileFullPath("data://abc.txt", applet, false), "abc");
	}

	@Test
	public void md5OfTextAndOfAFile() throws Exception {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", data("md5", "{value: 'abc'}"));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", data("md5", "{type: 'file', value: 'data://abc.txt'}"));
	}

	@Test
	public void sha1InLowerOrUpperCase() throws Exception {
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", data("sha1", "{value: 'abc'}"));
		// type 'uppercase' changes only the case of the hex letters; the digits are the same.
		assertEquals("A9993E364706816ABA3E25717850C26C9CD0D89D", data("sha1", "{value: 'abc', type: 'uppercase'}"));
	}

	@Test
	public void base64OfTextAndOfFiles() throws Exception {
		assertEquals("5L2g5aW9", data("base64", "{type: 'encode', source: '你好'}"));
		assertEquals("你好", data("base64", "{type: 'decode', source: '5L2g5aW9'}"));
		assertEquals("YWJj", data("base64", "{type: 'encode', sourcetype: 'file', source: 'data://abc.txt'}"));
		// 解码到文件：返回 data://temp/ 下的新文件
		String url = data("base64", "{type: 'decode', sourcetype: 'file', source: 'YWJj'}");
		assertTrue(url, url.startsWith("data://temp/"));
		assertEquals("abc", new String(z012IO.Instance.ReadAllBytes(
				z012IO.Instance.GetDataFileFullPath(url, applet, false)), StandardCharsets.UTF_8));
	}

	@Test
	public void des3EncryptsAndDecryptsBack() throws Exception {
		String secret = data("des3", "{type: 'encrypt', key: '0123456789abcdef', source: '中文 text'}");
		// The cipher text is not fixed in the test; it only has to differ from the input and
		// decrypt back to it.
		assertNotEquals("中文 text", secret);
		assertEquals("中文 text", data("des3", "{type: 'decrypt', key: '0123456789abcdef', source: '" + secret + "'}"));
	}

	@Test
	public void missingFileAndWrongKeyAreErrors() throws Exception {
		assertEquals("x", z012ModelScripts.call(frame, "$Algorithm", "md5", "{type: 'file', value: 'data://none'}", "e1").getString("code"));
		String secret = data("des3", "{type: 'encrypt', key: '0123456789abcdef', source: 'text'}");
		// Decrypting with a different key must answer code "x".
		assertEquals("x", z012ModelScripts.call(frame, "$Algorithm", "des3",
				"{type: 'decrypt', key: 'another key 12345678', source: '" + secret + "'}", "e2").getString("code"));
	}

	private String data(String method, String params) throws Exception {
		// The method name is passed as the result key, so each helper call reads back its own
		// answer.
		return z012ModelScripts.call(frame, "$Algorithm", method, params, method).getString("data");
	}
}
