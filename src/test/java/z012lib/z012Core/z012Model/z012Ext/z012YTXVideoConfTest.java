/*
 * Runs $VideoConf from page scripts. account logs a device in, and create, query and dismiss
 * manage conferences kept in this process. join opens VideoConferenceChattingUI, whose lifetime
 * drives the join and exit onvideo messages and the joinnum count. The query helper flattens the
 * first conference row to "id name creator joinnum" so that whole states compare as one string.
 * Login state is held by z012CCPHelper's instance and can outlast a test in the same process,
 * which is why the second test logs in only when no device is present.
 */
package z012lib.z012Core.z012Model.z012Ext;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static z012lib.z012Core.z012Model.z012Ext.z012ExtPage.await;
import static z012lib.z012Core.z012Model.z012Ext.z012ExtPage.call;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;

import com.z012.single.AppletRunner;
import com.z012.single.MainActivityStartTest;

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
		// Without subtoken the account call answers code "1"; with the full set it answers "0".
		assertEquals("1", await("bad").getString("code"));
		call(frame, "$VideoConf", "account", "{voipid: '8001', voippwd: 'pw', subaccount: 'sa', subtoken: 'st'}", "acc");
		assertEquals("0", await("acc").getString("code"));

		call(frame, "$VideoConf", "create", "{name: 'weekly', pwd: '1'}", "create");
		JSONObject created = await("create").getJSONObject("data");
		String id = created.getString("id");
		assertEquals("8001", created.getString("creator"));

		// Right after creation nobody has joined, so joinnum is 0.
		assertEquals(id + " weekly 8001 0", query(frame, "query"));

		// 会议界面打开时入会、点退出时退会：各有 onvideo 消息，joinnum 随之变化
		z012ExtPage.on(frame, "$VideoConf", "onvideo", "video");
		call(frame, "$VideoConf", "join", "{id: '" + id + "', creator: '8001', name: 'weekly'}", "join");
		Activity screen = AppletRunner.next(frame);
		assertEquals(VideoConferenceChattingUI.class, screen.getClass());
		assertEquals("weekly", screen.getIntent().getStringExtra(VideoConferenceChattingUI.EXTRA_NAME));
		// The second argument picks the nth onvideo message: joining is the first, exiting the
		// second, dismissing the third.
		assertEquals("join", await("video", 1).getJSONObject("data").getString("msgtype"));
		assertEquals(id + " weekly 8001 1", query(frame, "query2"));
		MainActivityStartTest.findByText(screen.getWindow().getDecorView(), "退出").performClick();
		assertEquals("exit", await("video", 2).getJSONObject("data").getString("msgtype"));
		// Clicking 退出 leaves the conference, so the count drops back from 1 to 0.
		assertEquals(id + " weekly 8001 0", query(frame, "query3"));

		call(frame, "$VideoConf", "dismiss", "{id: '" + id + "'}", "dismiss");
		assertEquals(id, await("dismiss").getJSONObject("data").getString("id"));
		assertEquals("mismiss", await("video", 3).getJSONObject("data").getString("msgtype"));
		// 已解散的会议不能再解散
		call(frame, "$VideoConf", "dismiss", "{id: '" + id + "'}", "again");
		// An id that was already dismissed fails with code "1".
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
		// The launch intent is taken directly so the screen can be built by hand and driven
		// through its whole lifecycle without clicking 退出.
		Intent intent = shadowOf(frame).getNextStartedActivity();
		// 不点退出，按返回键关闭会议界面
		Robolectric.buildActivity(VideoConferenceChattingUI.class, intent).setup().pause().stop().destroy();
		MainActivityStartTest.idle();
		// The row is read before dismissing, while the conference still exists.
		String row = query(frame, "b_query");
		call(frame, "$VideoConf", "dismiss", "{id: '" + id + "'}", "b_dismiss");
		await("b_dismiss");
		// 会议里已没有人（创建者取决于先登录的账号，不比较）
		assertEquals(id + " daily 0", row.replaceFirst(" \\S+ (\\S+)$", " $1"));
	}

	private static String query(z012BaseActivity frame, String key) throws Exception {
		call(frame, "$VideoConf", "query", "{}", key);
		// Only the first row is read, so the conference under test has to come first in the query
		// answer.
		JSONObject row = await(key).getJSONArray("data").getJSONObject(0);
		return row.getString("id") + " " + row.getString("name") + " " + row.getString("creator") + " " + row.getString("joinnum");
	}
}
