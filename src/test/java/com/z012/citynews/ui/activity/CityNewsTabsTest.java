/*
 * Robolectric tests for the news screen opened through CityNewsRun. One test checks the tab strip:
 * the channel names, the blue selected tab and its height, and that tapping a tab turns the
 * ViewPager and recolours the tabs. The other checks that the image loader's disk cache trims
 * itself to its size limit. The rule opens the app, and the static helpers find views by id name
 * and read their text and colour.
 */
package com.z012.citynews.ui.activity;

import static com.z012.citynews.CityNewsRun.BLACK;
import static com.z012.citynews.CityNewsRun.BLUE;
import static com.z012.citynews.CityNewsRun.color;
import static com.z012.citynews.CityNewsRun.find;
import static com.z012.citynews.CityNewsRun.texts;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.z012.citynews.CityNewsRun;
import com.z012.single.MainActivityStartTest;

/**
 * 新闻页的频道标签（CW2001：城市的推荐频道）与分页：点标签翻到该频道，标签变蓝。
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class CityNewsTabsTest {

	/**
	 * Each test calls run.open() on this rule to start the main activity.
	 */
	@Rule
	public CityNewsRun run = new CityNewsRun();

	@Test
	public void tabsShowCityChannelsAndTurnPages() throws Exception {
		Activity main = run.open();
		ViewGroup tabs = (ViewGroup) find(main, "hsv_content");
		assertEquals(Arrays.asList("要闻", "本地", "民生"), texts(tabs, "tabname"));
		// The first tab starts selected. The xhdpi qualifier means 2 px per dp, so the 40 dp tab
		// is expected to be 80 px tall.
		assertEquals(BLUE, color(tabs.getChildAt(0), "tabname"));
		// 40dp 高
		assertEquals(80, tabs.getChildAt(0).getHeight());

		// Tapping the third tab should move the pager to page 2, turn that tab blue and the first
		// tab black.
		MainActivityStartTest.tap(tabs.getChildAt(2));
		assertEquals(2, ((ViewPager) find(main, "pager")).getCurrentItem());
		assertEquals(BLUE, color(tabs.getChildAt(2), "tabname"));
		assertEquals(BLACK, color(tabs.getChildAt(0), "tabname"));
		// The list loads asynchronously, so await polls until page 2 has a list that contains the
		// expected headline.
		CityNewsRun.await("民生's list", () -> CityNewsRun.list(2) != null
				&& texts(CityNewsRun.list(2), "title").contains("社区食堂增加老人助餐点"));
	}

	@Test
	public void imageDiskCacheKeepsToItsSizeLimit() throws Exception {
		run.open();
		DiskCache cache = ImageLoader.getInstance().getDiskCache();
		// Each image is 30 MiB, so two of them exceed the limit together but not one alone.
		byte[] image = new byte[30 * 1024 * 1024];
		// 上限 50 MiB：存两张 30 MiB 的图片后，缓存目录回到上限之内
		cache.save("http://127.0.0.1/1.png", new ByteArrayInputStream(image), null);
		cache.save("http://127.0.0.1/2.png", new ByteArrayInputStream(image), null);
		// Cleanup may happen after save returns, so the test polls the total size of the cache
		// directory's files.
		CityNewsRun.await("cache within 50 MiB", () -> {
			long size = 0;
			for (File f : cache.getDirectory().listFiles())
				size += f.length();
			return size <= 50 * 1024 * 1024;
		});
	}
}
