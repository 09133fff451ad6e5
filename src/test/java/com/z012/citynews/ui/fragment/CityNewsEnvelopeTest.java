/*
 * Makes the CW2005 list request answer with HTTP 500 and a null body, then opens the news page.
 * The first channel must show zero rows and the LoadPager's empty view. After failing is cleared,
 * tapping the LoadPager must bring back ten rows.
 */
package com.z012.citynews.ui.fragment;

import static com.z012.citynews.CityNewsRun.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.z012.citynews.CityNewsRun;
import com.z012.citynews.ui.view.LoadPager;
import com.z012.single.MainActivityStartTest;

/**
 * 应答的信封 {"head":…,"body":…}：只读 body；出错的应答（HTTP 500、没有 body）当作没有内容，
 * 列表换成“暂无内容，点击重新加载”，点它重新请求。
 */
@RunWith(RobolectricTestRunner.class)
public class CityNewsEnvelopeTest {

	@Rule
	public CityNewsRun run = new CityNewsRun();

	@Test
	public void answerWithoutBodyShowsReloadableEmptyList() throws Exception {
		run.failing = "CW2005";
		// open already waits for the empty view, which is one of its two ready states.
		run.open();
		final PullToRefreshListView list = CityNewsRun.list(0);
		LoadPager empty = CityNewsRun.loadPager(list);
		assertEquals(0, rows(list));
		// LoadPager 的第二层是空视图
		assertTrue(empty.getChildAt(1).isShown());

		run.failing = null;
		// failing is cleared before the tap so that the retry reaches the data.
		MainActivityStartTest.tap(empty);
		CityNewsRun.await("reloaded list", () -> rows(list) == 10);
	}
}
