/*
 * Checks page-session reporting. Opening a session must post client data that names the package.
 * Pausing the frame must post an activity log whose activity is the frame's stats data plus the
 * device ID, with a start time set.
 */
package com.z012.single.cobub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;

import com.z012.single.MainActivityStartTest;

/**
 * 页面会话：z012BaseActivity 的 oncreate/onresume/onpause 广播经 CobubService 的接收器报给统计服务
 * （客户端信息，离开页面时带页面统计数据的使用时长）。
 */
@RunWith(RobolectricTestRunner.class)
public class CobubSessionTest {

	@Rule
	public CobubRun run = new CobubRun();

	@Test
	public void pageSessionReachesAnalytics() throws Exception {
		ActivityController<? extends Activity> frame = run.openSession();
		JSONObject client = run.awaitJson("postClientData");
		assertEquals("com.z012.single", client.getString("packagename"));
		// The first recorded post must carry the program's analytics URL prefix, which shows the
		// request reached this server through the proxy with its original address.
		assertTrue(run.posts.get(0)[1], run.posts.get(0)[1].startsWith("http://analytics.example/razor/web/index.php?/"));

		// Pausing the frame sends the onpause broadcast that ends the page session.
		frame.pause();
		MainActivityStartTest.idle();
		JSONObject session = run.awaitJson("postActivityLog");
		// The ### data "12,u1,city" from openFrame, a comma, then the device ID.
		assertEquals("12,u1,city," + CobubRun.DEVICE, session.getString("activity"));
		assertNotEquals("0", session.getString("start_millis"));
	}
}
