/*
 * Opens the news page and taps the banner page whose name text is a given title. Once the detail
 * activity started from main has loaded, it must show that article's title, source, summary and
 * content.
 */
package com.z012.citynews.ui.activity;

import static com.z012.citynews.CityNewsRun.find;
import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.z012.citynews.CityNewsRun;
import com.z012.single.AppletRunner;
import com.z012.single.MainActivityStartTest;

/**
 * 文章详情（CW2006）：点轮播的一页打开该文章，显示标题、来源、摘要和正文。
 */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailTest {

	@Rule
	public CityNewsRun run = new CityNewsRun();

	@Test
	public void bannerPageOpensArticleDetail() throws Exception {
		Activity main = run.open();
		// The banner title is a TextView with id name inside the first list; its parent is the
		// page view that takes the tap.
		View page = (View) CityNewsRun.view(CityNewsRun.list(0), "name", "市图书馆新馆下月试运行").getParent();
		MainActivityStartTest.tap(page);
		final Activity detail = AppletRunner.next(main);
		// The detail text arrives after a request, so the test waits until the title is not empty.
		CityNewsRun.await("detail", () -> ((TextView) find(detail, "tv_title")).getText().length() > 0);
		assertEquals("市图书馆新馆下月试运行", text(detail, "tv_title"));
		assertEquals("城市新鲜事编辑部", text(detail, "tv_source"));
		assertEquals("摘要：新馆设有自习区、少儿阅览区和报告厅。", text(detail, "tv_summary"));
		assertEquals("市图书馆新馆将于下月开始试运行。新馆设有自习区、少儿阅览区和报告厅，试运行期间凭读者证即可入馆，办证可在服务台现场办理。",
				text(detail, "tv_content"));
	}

	/**
	 * Reads a TextView's text by id name from the activity's window.
	 */
	private static String text(Activity a, String id) {
		return ((TextView) find(a, id)).getText().toString();
	}
}
