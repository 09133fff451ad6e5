/*
 * Checks that /td/ serves files from the app data directory that a service has written. The save
 * service reads the text parameter, looks up app-data-path and writes {dir}/notes/a.txt.
 * /td/notes/a.txt then returns that text.
 */
package z012.java.tdata;

import static org.junit.Assert.assertEquals;

import com.z012.single.z012v3.z012V3App;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/**
 * 应用数据文件（/td/）：&lt;DataRoot&gt;/&lt;key&gt;/file 下的文件，由服务等写入，页面读取
 */
@RunWith(RobolectricTestRunner.class)
public class TDataHandleTest {

	@Rule
	public z012V3App.Session session = new z012V3App.Session();

	@Test
	public void pagesReadDataFilesThatServicesWrite() throws Exception {
		z012V3App.open("terminal.config", z012V3App.TERMINAL,
				"webapp/default/index.htm", "<p>index</p>",
				"config/save.rs", "<service><http-result/><process-data><get-http-para id=\"text\" para-name=\"text\"/>"
						+ "<get-sysvar-value id=\"dir\" var-name=\"app-data-path\"/>"
						+ "<write-file-data file-name=\"{dir}/notes/a.txt\" source-id=\"text\"/></process-data></service>");

		// 还没有的文件：空内容；服务写入后可读（jQuery 的 cache:false 会加上 ?_=...）
		assertEquals("", z012V3App.get("/td/notes/a.txt"));
		// The write goes through the service, so only reads made after this call see "hello".
		z012V3App.get("/ts/save?text=hello");
		assertEquals("hello", z012V3App.get("/td/notes/a.txt"));
		assertEquals("hello", z012V3App.get("/td/notes/a.txt?_=1700000000"));
	}
}
