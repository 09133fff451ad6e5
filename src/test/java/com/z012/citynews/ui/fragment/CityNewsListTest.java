/*
 * Tests the first channel's page: the banner names and the first list page after open, and a
 * second page on pull-up. A pull-down then reloads from the start after a new article has been
 * added to the data. A second test checks that a pull-down empties the list at once, before the
 * new page arrives.
 */
package com.z012.citynews.ui.fragment;

import static com.z012.citynews.CityNewsRun.rows;
import static com.z012.citynews.CityNewsRun.texts;
import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.z012.citynews.CityNewsRun;

import newsserver.NewsServer;

/**
 * 频道页：轮播（CW2004）和每页 10 条的列表（CW2005），上拉取下一页，下拉从第 0 页重新取。
 */
@RunWith(RobolectricTestRunner.class)
public class CityNewsListTest {

	@Rule
	public CityNewsRun run = new CityNewsRun();

	@Test
	public void bannerAndListRefreshAndPage() throws Exception {
		run.open();
		final PullToRefreshListView list = CityNewsRun.list(0);
		assertEquals(Arrays.asList("新年第一周城区公园延长开放时间", "市图书馆新馆下月试运行"), texts(list, "name"));
		assertEquals(10, rows(list));
		assertEquals("新年第一周城区公园延长开放时间", texts(list, "title").get(0));

		CityNewsRun.pullUp(list);
		// Pull-up adds one row, so the first channel holds 11 articles in the data.
		CityNewsRun.await("second page", () -> rows(list) == 11);

		// 服务上来了一篇新文章（进轮播）
		JsonObject store = JsonParser.parseString(new String(Files.readAllBytes(run.data.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
		// The new article copies the first one so that every field is present. It then gets a new
		// id and name, and a current publish date.
		JsonObject a = store.getAsJsonArray("articles").get(0).getAsJsonObject().deepCopy();
		a.addProperty("id", "1100");
		a.addProperty("name", "晚间快讯");
		a.addProperty("publishdate", "" + System.currentTimeMillis());
		store.getAsJsonArray("articles").add(a);
		Files.write(run.data.toPath(), store.toString().getBytes(StandardCharsets.UTF_8));
		// The request handler reads news on every request, so swapping in a NewsServer built from
		// the edited file takes effect on the next request.
		run.news = new NewsServer(run.data);
		CityNewsRun.pullDown(list);
		// A pull-down goes back to page 0: ten rows again, with the new article on top of both the
		// list and the banner.
		CityNewsRun.await("refreshed list", () -> rows(list) == 10 && texts(list, "title").get(0).equals("晚间快讯"));
		assertEquals("晚间快讯", texts(list, "name").get(0));
	}

	@Test
	public void pullDownDropsTheOldRowsAtOnce() throws Exception {
		run.open();
		final PullToRefreshListView list = CityNewsRun.list(0);
		CityNewsRun.pullDown(list);
		// 文章已清空：列表立即得知，不再留着点了会越界的旧行；新的一页来后照常显示
		assertEquals(0, rows(list));
		CityNewsRun.await("refreshed list", () -> rows(list) == 10);
	}
}
