/*
 * Tests PDFView page moves, cleanup and document replacement. The PdfFile shadow stands in for
 * PdfRenderer: it counts "/Type /Page" entries in the file and keeps a static count of open
 * renderers. openDocument resets that count before setting url, so the shadow constructor is
 * counted from zero. Tests drive next, prev, jump and getcount from script and read total and
 * current from the callback data.
 */
package z012lib.z012Core.z012Model.z012Ext;

import static com.z012.single.AppletRunner.count;
import static org.junit.Assert.assertEquals;
import static z012lib.z012Core.z012Model.z012Ext.z012ExtPage.await;
import static z012lib.z012Core.z012Model.z012Ext.z012ExtPage.call;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.view.ViewGroup;

import com.z012.single.AppletRunner;
import com.z012.single.MainActivityStartTest;

import z012lib.z012RunTime.z012BaseActivity;

/**
 * PDFView（VuDroid 替身用 PdfRenderer 打开文档）：Robolectric 里没有 PdfRenderer 的本地 pdfium，
 * 这里由影子代替它，只从文件数出页数（页面不渲染）。
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = z012PDFViewTest.PdfFile.class)
public class z012PDFViewTest {

	/**
	 * A minimal three-page document. Only the three "/Type /Page" objects count: "/Type /Pages"
	 * fails the regex because "s" follows "Page" and \b needs a word boundary.
	 */
	private static final String PDF = "%PDF-1.4\n1 0 obj <</Type /Catalog /Pages 2 0 R>> endobj\n"
			+ "2 0 obj <</Type /Pages /Kids [3 0 R 4 0 R 5 0 R] /Count 3>> endobj\n"
			+ "3 0 obj <</Type /Page /Parent 2 0 R /MediaBox [0 0 200 300]>> endobj\n"
			+ "4 0 obj <</Type /Page /Parent 2 0 R /MediaBox [0 0 200 300]>> endobj\n"
			+ "5 0 obj <</Type /Page /Parent 2 0 R /MediaBox [0 0 200 300]>> endobj\n%%EOF\n";

	private static z012BaseActivity openDocument() throws Exception {
		z012BaseActivity frame = z012ExtPage.open("{\"type\":\"PDFView\",\"id\":\"pdf1\",\"x\":\"0\",\"y\":\"0\",\"width\":\"320\",\"height\":\"400\"}");
		// ISO-8859-1 keeps one byte per character, matching how the shadow decodes the file.
		z012ExtPage.write("doc.pdf", PDF.getBytes("ISO-8859-1"));
		// opened is static, so it is reset for every test.
		PdfFile.opened = 0;
		z012ExtPage.on(frame, "$Page.pdf1", "onpagechanged", "page");
		AppletRunner.run(frame, "z012SetObjectProperty('$Page.pdf1', 'url', 'doc.pdf');");
		return frame;
	}

	@Test
	public void scriptCountsTurnsAndJumpsPages() throws Exception {
		z012BaseActivity frame = openDocument();
		call(frame, "$Page.pdf1", "getcount", "{}", "count");
		// Total 3 and current page 1 right after opening.
		assertEquals("3 1", pages(await("count")));

		// 页号从1起；最后一页再 next、第一页再 prev 都停在原页，不触发事件
		for (String move : new String[] { "next", "next", "next", "prev", "prev", "prev" })
			call(frame, "$Page.pdf1", move, "{}", move);
		call(frame, "$Page.pdf1", "jump", "{page: '3'}", "jump");
		StringBuilder changed = new StringBuilder();
		for (int i = 1; i <= count("page"); i++)
			changed.append(await("page", i).getInt("data"));
		assertEquals("23213", changed.toString());

		// 超出页数的 jump 只提示
		call(frame, "$Page.pdf1", "jump", "{page: '4'}", "far");
		MainActivityStartTest.idle();
		assertEquals("超过最大索引页", ShadowToast.getTextOfLatestToast());
		assertEquals(5, count("page"));
		call(frame, "$Page.pdf1", "getcount", "{}", "count2");
		assertEquals("3 3", pages(await("count2")));
	}

	@Test
	public void closingTheFrameClosesTheDocument() throws Exception {
		z012BaseActivity frame = openDocument();
		assertEquals(1, PdfFile.opened);
		// 框架关闭：系统销毁它的 Activity
		ReflectionHelpers.callInstanceMethod(Activity.class, frame, "performDestroy");
		assertEquals(0, PdfFile.opened);
	}

	@Test
	public void aSecondDocumentReplacesTheFirst() throws Exception {
		z012BaseActivity frame = openDocument();
		// b.pdf drops "5 0 R" from Kids, sets Count to 2 and removes object 5, leaving two "/Type
		// /Page" objects.
		z012ExtPage.write("b.pdf", PDF.replace("4 0 R 5 0 R] /Count 3", "4 0 R] /Count 2").replaceAll("5 0 obj.*\n", "").getBytes("ISO-8859-1"));
		AppletRunner.run(frame, "z012SetObjectProperty('$Page.pdf1', 'url', 'b.pdf');");
		MainActivityStartTest.idle();
		call(frame, "$Page.pdf1", "getcount", "{}", "count");
		// The new document gives total 2, and the current page goes back to 1.
		assertEquals("2 1", pages(await("count")));
		ViewGroup pdf = (ViewGroup) z012ExtPage.view(frame, "pdf1");
		// Only one child remains, as wide as the PDFView itself.
		assertEquals(1, pdf.getChildCount());
		assertEquals(pdf.getWidth(), pdf.getChildAt(0).getWidth());
	}

	/**
	 * Formats the callback data as "total current", for example "3 1".
	 */
	private static String pages(JSONObject result) throws Exception {
		return result.getJSONObject("data").getString("total") + " " + result.getJSONObject("data").getString("current");
	}

	/** PdfRenderer：从文件数出页数，记下还开着的文档数 */
	@Implements(PdfRenderer.class)
	public static class PdfFile {
		/**
		 * Renderers constructed minus renderers closed, across all instances.
		 */
		static int opened;
		private int pageCount;

		@Implementation
		protected void __constructor__(ParcelFileDescriptor input) throws IOException {
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			FileInputStream in = new FileInputStream(input.getFileDescriptor());
			for (int b; (b = in.read()) >= 0;)
				data.write(b);
			String text = data.toString("ISO-8859-1");
			Matcher page = Pattern.compile("/Type\\s*/Page\\b").matcher(text);
			while (page.find())
				pageCount++;
			opened++;
		}

		@Implementation
		protected int getPageCount() {
			return pageCount;
		}

		@Implementation
		protected void close() {
			opened--;
		}
	}
}
