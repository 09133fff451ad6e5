/*
 * Taps an article row in the first channel and checks that the detail activity was started and the
 * title turned gray. It then pulls down and checks that the refreshed list still shows that
 * article gray and another one black.
 */
package com.z012.citynews.ui.fragment;

import static com.z012.citynews.CityNewsRun.BLACK;
import static com.z012.citynews.CityNewsRun.GRAY;
import static com.z012.citynews.CityNewsRun.color;
import static com.z012.citynews.CityNewsRun.row;
import static com.z012.citynews.CityNewsRun.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.z012.citynews.CityNewsRun;
import com.z012.citynews.ui.activity.NewsDetailActivity;

/**
 * 读过的文章：点开后标题变灰；刷新后列表按本机记下的已读状态显示（读过的灰，其余黑）。
 */
@RunWith(RobolectricTestRunner.class)
public class CityNewsReadTest {

	@Rule
	public CityNewsRun run = new CityNewsRun();

	@Test
	public void articleOpenedShowsAsReadAfterRefresh() throws Exception {
		Activity main = run.open();
		final PullToRefreshListView list = CityNewsRun.list(0);
		// Robolectric records the started activity without running it, so main and its list stay
		// in place for the colour check.
		CityNewsRun.tapItem(list.getRefreshableView(), row(list, "市图书馆新馆下月试运行"));
		assertEquals(NewsDetailActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals(GRAY, color(row(list, "市图书馆新馆下月试运行"), "title"));

		CityNewsRun.pullDown(list);
		// Waits for both the hint to hide and ten rows, so the colours below are read from the new
		// rows.
		CityNewsRun.await("refreshed", () -> !CityNewsRun.refreshing(list) && rows(list) == 10);
		// This row is built from the newly fetched page, yet it stays gray.
		assertEquals(GRAY, color(row(list, "市图书馆新馆下月试运行"), "title"));
		assertEquals(BLACK, color(row(list, "新年第一周城区公园延长开放时间"), "title"));
	}
}
