package z012.java.tdata;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import z012.java.V3TestApp;

/**
 * 应用数据文件（/td/）：&lt;DataRoot&gt;/&lt;key&gt;/file 下的文件，由服务等写入，页面读取
 */
@RunWith(RobolectricTestRunner.class)
public class TDataHandleTest {

	@Rule
	public V3TestApp.Session session = new V3TestApp.Session();

	@Test
	public void pagesReadDataFilesThatServicesWrite() throws Exception {
		V3TestApp.open("terminal.config", "<app><app-name>Demo</app-name><start-page>index.htm</start-page></app>",
				"webapp/default/index.htm", "<p>index</p>",
				"config/save.rs", "<service><http-result/><process-data><get-http-para id=\"text\" para-name=\"text\"/>"
						+ "<get-sysvar-value id=\"dir\" var-name=\"app-data-path\"/>"
						+ "<write-file-data file-name=\"{dir}/notes/a.txt\" source-id=\"text\"/></process-data></service>");

		// 还没有的文件：空内容；服务写入后可读（jQuery 的 cache:false 会加上 ?_=...）
		assertEquals("", V3TestApp.get("/td/notes/a.txt"));
		V3TestApp.get("/ts/save?text=hello");
		assertEquals("hello", V3TestApp.get("/td/notes/a.txt"));
		assertEquals("hello", V3TestApp.get("/td/notes/a.txt?_=1700000000"));
	}
}
