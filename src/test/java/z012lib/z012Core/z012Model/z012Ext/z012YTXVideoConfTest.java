/*
 * Tests the $VideoConf script module against a conference service that exists only inside this
 * process. Each test opens a page, logs in with the account action, creates a conference, checks
 * it through query or the conference screen, and dismisses it before it ends. The login stays in
 * place for the rest of the process, so z012CCPHelper's device outlives a single test. For that
 * reason, every test after the first logs in only when getDevice() is still null. Script results
 * come back through z012ExtPage.call and await, keyed by the callback name given to each call.
 */
package z012lib.z012Core.z012Model.z012Ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static z012lib.z012Core.z012Model.z012Ext.z012ExtPage.await;
import static z012lib.z012Core.z012Model.z012Ext.z012ExtPage.call;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.z012.single.AppletRunner;
import com.z012.single.MainActivityStartTest;

import z012lib.z012Core.z012Language.z012ScriptEnv_Javascript_host;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012WebViewTest;
import z012lib.z012Core.z012Model.z012Ext.z012YunTongXun.z012VideoConf.VideoConferenceChattingUI;
import z012lib.z012Core.z012Model.z012Ext.z012YunTongXun.z012VideoConf.z012CCPHelper;
import z012lib.z012RunTime.z012BaseActivity;

/**
 * VideoConf（云通讯替身：会议只在本进程里，登录后的设备可建、查、解散；解散时各设备收到解散消息）
 */
@RunWith(RobolectricTestRunner.class)
public class z012YTXVideoConfTest {

	@Test
	public void scriptLogsInAndCreatesQueriesJoinsAndDismissesConferences() throws Exception {
		z012BaseActivity frame = z012ExtPage.open("");
		// 账号不全：登录失败；补全后重试成功
		call(frame, "$VideoConf", "account", "{voipid: '8001', voippwd: 'pw', subaccount: 'sa'}", "bad");
		// The module answers with a string code, so the test compares "1" and not the int 1.
		assertEquals("1", await("bad").getString("code"));
		call(frame, "$VideoConf", "account", "{voipid: '8001', voippwd: 'pw', subaccount: 'sa', subtoken: 'st'}", "acc");
		assertEquals("0", await("acc").getString("code"));

		// Create answers with the new conference's id and its creator, which is the voipid that
		// logged in.
		call(frame, "$VideoConf", "create", "{name: 'weekly', pwd: '1'}", "create");
		JSONObject created = await("create").getJSONObject("data");
		String id = created.getString("id");
		assertEquals("8001", created.getString("creator"));

		// The query helper reads only the first row and formats it as "id name creator joinnum",
		// so joinnum is 0 right after create.
		assertEquals(id + " weekly 8001 0", query(frame, "query"));

		// 会议界面打开时入会、点退出时退会：各有 onvideo 消息，joinnum 随之变化
		z012ExtPage.on(frame, "$VideoConf", "onvideo", "video");
		// Join opens VideoConferenceChattingUI, and the screen must carry the conference name in
		// EXTRA_NAME.
		call(frame, "$VideoConf", "join", "{id: '" + id + "', creator: '8001', name: 'weekly'}", "join");
		Activity screen = AppletRunner.next(frame);
		assertEquals(VideoConferenceChattingUI.class, screen.getClass());
		assertEquals("weekly", screen.getIntent().getStringExtra(VideoConferenceChattingUI.EXTRA_NAME));
		// All onvideo messages go to the single key "video". The counts 1, 2 and 3 stand for the
		// join, exit and dismiss messages in the order they arrive.
		assertEquals("join", await("video", 1).getJSONObject("data").getString("msgtype"));
		// joinnum moves from 0 to 1 on join and back to 0 once the exit button is clicked.
		assertEquals(id + " weekly 8001 1", query(frame, "query2"));
		MainActivityStartTest.findByText(screen.getWindow().getDecorView(), "退出").performClick();
		assertEquals("exit", await("video", 2).getJSONObject("data").getString("msgtype"));
		assertEquals(id + " weekly 8001 0", query(frame, "query3"));

		call(frame, "$VideoConf", "dismiss", "{id: '" + id + "'}", "dismiss");
		assertEquals(id, await("dismiss").getJSONObject("data").getString("id"));
		assertEquals("mismiss", await("video", 3).getJSONObject("data").getString("msgtype"));
		// 已解散的会议不能再解散
		call(frame, "$VideoConf", "dismiss", "{id: '" + id + "'}", "again");
		// A conference that is already dismissed is no longer known, so dismissing it again
		// answers code "1".
		assertEquals("1", await("again").getString("code"));
	}

	@Test
	public void backFromTheConferenceScreenLeavesTheConference() throws Exception {
		z012BaseActivity frame = z012ExtPage.open("");
		// 同一进程里已登录时 account 不再回调
		if (z012CCPHelper.getInstance().getDevice() == null) {
			call(frame, "$VideoConf", "account", "{voipid: '8002', voippwd: 'pw', subaccount: 'sa', subtoken: 'st'}", "b_acc");
			assertEquals("0", await("b_acc").getString("code"));
		}
		call(frame, "$VideoConf", "create", "{name: 'daily', pwd: '1'}", "b_create");
		String id = await("b_create").getJSONObject("data").getString("id");
		call(frame, "$VideoConf", "join", "{id: '" + id + "', creator: '8002', name: 'daily'}", "b_join");
		// The intent is taken from the shadow so the test can build the screen itself and drive it
		// through destroy without clicking the exit button.
		Intent intent = shadowOf(frame).getNextStartedActivity();
		// 不点退出，按返回键关闭会议界面
		Robolectric.buildActivity(VideoConferenceChattingUI.class, intent).setup().pause().stop().destroy();
		// Let the queued work from closing the screen run before querying, so joinnum reflects the
		// leave.
		MainActivityStartTest.idle();
		// The row is read before dismiss, while the conference is still listed.
		String row = query(frame, "b_query");
		call(frame, "$VideoConf", "dismiss", "{id: '" + id + "'}", "b_dismiss");
		await("b_dismiss");
		// 会议里已没有人（创建者取决于先登录的账号，不比较）
		assertEquals(id + " daily 0", row.replaceFirst(" \\S+ (\\S+)$", " $1"));
	}

	@Test
	public void queryRightAfterCreateAnswersEachCall() throws Exception {
		z012BaseActivity frame = z012ExtPage.open("");
		if (z012CCPHelper.getInstance().getDevice() == null) {
			call(frame, "$VideoConf", "account", "{voipid: '8003', voippwd: 'pw', subaccount: 'sa', subtoken: 'st'}", "q_acc");
			assertEquals("0", await("q_acc").getString("code"));
		}
		// 建会的结果到达之前就查询
		AppletRunner.run(frame, "call('$VideoConf', 'create', {name: 'soon', pwd: '1'}, 'q_create');"
				+ "call('$VideoConf', 'query', {}, 'q_query');");
		String id = await("q_create").getJSONObject("data").getString("id");
		JSONArray rows = await("q_query").getJSONArray("data");
		// The new conference must already be the last row the query returns.
		assertEquals(id, rows.getJSONObject(rows.length() - 1).getString("id"));
		// After the queue is idle, each key must have been answered exactly once, so late results
		// must not trigger a second callback.
		MainActivityStartTest.idle();
		assertEquals(1, AppletRunner.count("q_create"));
		assertEquals(1, AppletRunner.count("q_query"));
		call(frame, "$VideoConf", "dismiss", "{id: '" + id + "'}", "q_dismiss");
		assertEquals(id, await("q_dismiss").getJSONObject("data").getString("id"));
	}

	@Test
	public void createFromAWebPageAnswersOnlyWithTheConference() throws Exception {
		// The page holds a 320 by 300 WebView that loads page.html, and its script object is
		// exposed as window.external.
		z012BaseActivity frame = z012ExtPage.open("{\"type\":\"WebView\",\"id\":\"web\",\"x\":\"0\",\"y\":\"0\","
				+ "\"width\":\"320\",\"height\":\"300\",\"url\":\"page.html\"}");
		if (z012CCPHelper.getInstance().getDevice() == null) {
			call(frame, "$VideoConf", "account", "{voipid: '8004', voippwd: 'pw', subaccount: 'sa', subtoken: 'st'}", "w_acc");
			assertEquals("0", await("w_acc").getString("code"));
		}
		WebView web = z012WebViewTest.webView(frame);
		String before = shadowOf(web).getLastLoadedUrl();
		// 网页脚本经 window.external 建会：会议建好之前不回调
		((z012ScriptEnv_Javascript_host) shadowOf(web).getJavascriptInterface("external"))
				.z012InvokeObjectMethod("$VideoConf", "create", "{\"name\":\"web\",\"pwd\":\"1\",\"oncallback\":\"made\"}");
		// Nothing is loaded yet, which shows the callback waits for the conference to exist
		// instead of answering at once.
		assertEquals(before, shadowOf(web).getLastLoadedUrl());
		MainActivityStartTest.idle();
		String answer = shadowOf(web).getLastLoadedUrl();
		// The answer comes back as a loaded URL that calls window['made'] with JSON containing the
		// conference id.
		assertTrue(answer, answer.contains("window['made']") && answer.contains("\"id\""));
		// Extract the id value from the "id":"..." pair in that URL.
		String id = answer.replaceFirst(".*\"id\":\"([^\"]+)\".*", "$1");
		call(frame, "$VideoConf", "dismiss", "{id: '" + id + "'}", "w_dismiss");
		assertEquals(id, await("w_dismiss").getJSONObject("data").getString("id"));
	}

	/**
	 * Formats the first query row as "id name creator joinnum" so a single string comparison
	 * checks all four fields.
	 */
	private static String query(z012BaseActivity frame, String key) throws Exception {
		call(frame, "$VideoConf", "query", "{}", key);
		JSONObject row = await(key).getJSONArray("data").getJSONObject(0);
		return row.getString("id") + " " + row.getString("name") + " " + row.getString("creator") + " " + row.getString("joinnum");
	}
}
