/*
 * Robolectric tests of channel subscription. The first test opens the news page and views the
 * third tab. It then opens the order screen, swaps one channel for another and saves. It delivers
 * the order activity's result back to main by hand, then checks the subscription list in the data
 * file and the rebuilt tabs. The second test makes the channel request fail so that no tabs exist,
 * saves from the order screen, and checks that the news page still has no tabs.
 */
package com.z012.citynews.ui.activity;

import static com.z012.citynews.CityNewsRun.BLACK;
import static com.z012.citynews.CityNewsRun.BLUE;
import static com.z012.citynews.CityNewsRun.color;
import static com.z012.citynews.CityNewsRun.find;
import static com.z012.citynews.CityNewsRun.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;

import com.google.gson.JsonParser;
import com.z012.citynews.CityNewsRun;
import com.z012.citynews.util.CommonUtils;
import com.z012.single.AppletRunner;
import com.z012.single.MainActivityStartTest;

/**
 * 频道订阅：列出城市的全部频道（CW2002，已订的蓝色），点选后“完成”保存（CW2003），新闻页按新的频道重建标签。
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelOrderTest {

	@Rule
	public CityNewsRun run = new CityNewsRun();

	@Test
	public void chosenChannelsAreSavedAndBecomeTabs() throws Exception {
		Activity main = run.open();
		// 先看过第三个标签（民生）：重建后这一位置要换成交通自己的页
		MainActivityStartTest.tap(((ViewGroup) find(main, "hsv_content")).getChildAt(2));
		CityNewsRun.await("民生's list", () -> CityNewsRun.list(2) != null && texts(CityNewsRun.list(2), "title").contains("社区食堂增加老人助餐点"));
		MainActivityStartTest.tap(find(main, "btn_order"));
		// next returns the activity that main has just started.
		final Activity order = AppletRunner.next(main);
		final GridView grid = (GridView) find(order, "gridview");
		// The grid fills only after the channel-list answer, so the test waits for all six cells.
		CityNewsRun.await("channels", () -> grid.getChildCount() == 6);
		assertEquals(Arrays.asList("要闻", "本地", "民生", "交通", "美食", "文体"), texts(grid, "tv_channel"));
		// Blue marks a subscribed channel: position 2 starts subscribed and position 3 does not.
		assertEquals(BLUE, color(grid.getChildAt(2), "tv_channel"));
		assertEquals(BLACK, color(grid.getChildAt(3), "tv_channel"));

		// 退订民生，订交通
		CityNewsRun.tapItem(grid, grid.getChildAt(2));
		CityNewsRun.tapItem(grid, grid.getChildAt(3));
		// The colours switch as soon as an item is tapped, before anything is saved.
		assertEquals(BLACK, color(grid.getChildAt(2), "tv_channel"));
		assertEquals(BLUE, color(grid.getChildAt(3), "tv_channel"));
		MainActivityStartTest.tap(find(order, "btn_right"));
		// The order screen finishes after saving, so isFinishing marks the end of the save.
		CityNewsRun.await("saved", order::isFinishing);
		// Subscriptions in the data file are keyed by the device id the app reports, not by the
		// user id.
		String serialId = CommonUtils.getLocaldeviceId(order);
		// After the third channel is dropped and the fourth added, the saved ids are 1, 2 and 4,
		// in that order.
		assertEquals("[\"1\",\"2\",\"4\"]", JsonParser.parseString(new String(Files.readAllBytes(run.data.toPath()), StandardCharsets.UTF_8))
				.getAsJsonObject().getAsJsonObject("subscriptions").get(serialId).toString());

		// Robolectric does not deliver activity results by itself. receiveResult hands main the
		// order activity's intent and result code, as onActivityResult would receive them.
		shadowOf(main).receiveResult(order.getIntent(), shadowOf(order).getResultCode(), null);
		MainActivityStartTest.idle();
		ViewGroup tabs = (ViewGroup) find(main, "hsv_content");
		assertEquals(Arrays.asList("要闻", "本地", "交通"), texts(tabs, "tabname"));
		assertEquals(BLUE, color(tabs.getChildAt(2), "tabname"));
		assertEquals(2, ((ViewPager) find(main, "pager")).getCurrentItem());
		// Waiting for 交通's titles shows that position 2 got a new page, not the 民生 page viewed
		// earlier.
		CityNewsRun.await("交通's list", () -> CityNewsRun.list(2) != null
				&& texts(CityNewsRun.list(2), "title").contains("多条公交线路调整首末班时间"));
		// The first two tabs must also still load rows after the rebuild.
		for (int i = 0; i < 2; i++) {
			final int t = i;
			MainActivityStartTest.tap(tabs.getChildAt(t));
			CityNewsRun.await("tab " + t + "'s list", () -> CityNewsRun.list(t) != null && CityNewsRun.rows(CityNewsRun.list(t)) > 0);
		}
	}

	@Test
	public void orderingAfterChannelsFailedToLoadKeepsTheNewsPage() throws Exception {
		// 频道没取到（也没有缓存）：订阅页“完成”后回到新闻页不应崩溃
		run.failing = "CW2001";
		z012lib.z012RunTime.z012BaseActivity frame = AppletRunner.openPage("news", AppletRunner.layout(""), "");
		AppletRunner.run(frame, "z012InvokeObjectMethod('$CityNews', 'open', JSON.stringify({cityInfo: JSON.stringify({AreaCode: '320100'}),"
				+ " userInfo: JSON.stringify({USERBASIC: {userid: 'u1'}})}));");
		Activity main = AppletRunner.next(frame);
		// The first recorded request is taken as the failed channel call. failing is cleared right
		// after so that the order screen can load its channels.
		CityNewsRun.await("channels failed", () -> run.requests.size() > 0);
		run.failing = null;
		MainActivityStartTest.tap(find(main, "btn_order"));
		final Activity order = AppletRunner.next(main);
		final GridView grid = (GridView) find(order, "gridview");
		CityNewsRun.await("channels", () -> grid.getChildCount() == 6);
		MainActivityStartTest.tap(find(order, "btn_right"));
		CityNewsRun.await("saved", order::isFinishing);
		shadowOf(main).receiveResult(order.getIntent(), shadowOf(order).getResultCode(), null);
		MainActivityStartTest.idle();
		// With no channels there were no tabs, and coming back from the order screen adds none.
		assertEquals(0, ((ViewGroup) find(main, "hsv_content")).getChildCount());
	}
}
