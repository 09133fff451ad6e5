/*
 * Pulls up twice on the second channel, which holds two articles. Each pull must show the no-more
 * toast and leave two rows, and the recorded requests must ask for the same page both times.
 */
package com.z012.citynews.ui.fragment;

import static com.z012.citynews.CityNewsRun.rows;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.z012.citynews.CityNewsRun;

/**
 * 翻页：上拉到头时服务给空页，提示“没有更多内容了”，页码不前进，再上拉仍取同一页。
 */
@RunWith(RobolectricTestRunner.class)
public class CityNewsPagingTest {

	@Rule
	public CityNewsRun run = new CityNewsRun();

	@Test
	public void emptyPageSaysNoMoreAndIsAskedAgain() throws Exception {
		run.open();
		// 本地频道只有 2 篇
		final PullToRefreshListView list = CityNewsRun.list(1);
		CityNewsRun.await("本地's list", () -> rows(list) == 2);
		for (int i = 0; i < 2; i++) {
			CityNewsRun.pullUp(list);
			// The answer has arrived once neither hint row is showing.
			CityNewsRun.await("page answered", () -> !CityNewsRun.refreshing(list));
			assertEquals("没有更多内容了", ShadowToast.getTextOfLatestToast());
			ShadowToast.reset();
		}
		assertEquals(2, rows(list));
		List<String> pages = new ArrayList<String>();
		// Only CW2005 requests containing bendi are counted, and the pageIndex value is cut out of
		// each recorded body.
		for (String r : run.requests)
			if (r.startsWith("CW2005") && r.contains("bendi"))
				pages.add(r.replaceAll(".*\"pageIndex\":\"(\\d+)\".*", "$1"));
		// Page 0 comes from open, then page 1 twice: an empty answer does not move the page on.
		assertEquals("[0, 1, 1]", pages.toString());
	}
}
