/*
 * Tests the PushNotification model with the push service played by the test. register answers
 * right away with a binding whose appid is "local". Messages arrive as broadcasts of the receive
 * action to this app's package. Each test opens an empty page, so only $PushNotification takes
 * part. Text that parses as JSON reaches onreceived subscribers as data, and other text is
 * dropped.
 */
package z012lib.z012Core.z012Model.z012Ext;

import static com.z012.single.AppletRunner.count;
import static org.junit.Assert.assertEquals;
import static z012lib.z012Core.z012Model.z012Ext.z012ExtPage.await;
import static z012lib.z012Core.z012Model.z012Ext.z012ExtPage.call;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;

import com.baidu.android.pushservice.PushConstants;
import com.z012.single.MainActivityStartTest;

import z012lib.z012RunTime.z012BaseActivity;

/**
 * PushNotification（百度推送替身：startWork 立即绑定成功；消息和通知点击由扮演推送服务的测试广播）
 */
@RunWith(RobolectricTestRunner.class)
public class z012PushNotificationTest {

	@Test
	public void registerAnswersEveryCallWithItsBinding() throws Exception {
		z012BaseActivity frame = z012ExtPage.open("");
		// The z012uniquefuncid passed in the params is returned in the callback, so script can
		// match each answer to its call.
		call(frame, "$PushNotification", "register", "{z012uniquefuncid: 'u1'}", "reg1");
		JSONObject first = await("reg1");
		assertEquals("u1", first.getString("z012uniquefuncid"));
		assertEquals("local", first.getJSONObject("data").getString("appid"));
		// Idling and then counting checks that the callback arrives once and not again later.
		MainActivityStartTest.idle();
		assertEquals(1, count("reg1"));

		// 已绑定后再注册：仍回调一次，带这次的 z012uniquefuncid
		call(frame, "$PushNotification", "register", "{z012uniquefuncid: 'u2'}", "reg2");
		assertEquals("u2", await("reg2").getString("z012uniquefuncid"));
		MainActivityStartTest.idle();
		assertEquals(1, count("reg1"));
		assertEquals(1, count("reg2"));
	}

	@Test
	public void messagesAndTappedNotificationsReachTheScript() throws Exception {
		z012BaseActivity frame = z012ExtPage.open("");
		z012ExtPage.on(frame, "$PushNotification", "onreceived", "got");
		// A message carries its text in EXTRA_MESSAGE and a notification tap in
		// EXTRA_CUSTOM_CONTENT. Both become onreceived events whose data is the parsed JSON.
		push(PushConstants.METHOD_MESSAGE, PushConstants.EXTRA_MESSAGE, "{\"title\":\"hi\"}");
		assertEquals("hi", await("got").getJSONObject("data").getString("title"));
		push(PushConstants.METHOD_NOTIFICATION_CLICK, PushConstants.EXTRA_CUSTOM_CONTENT, "{\"page\":\"p2\"}");
		assertEquals("p2", await("got", 2).getJSONObject("data").getString("page"));
		// 不是 JSON 的消息不交给脚本
		push(PushConstants.METHOD_MESSAGE, PushConstants.EXTRA_MESSAGE, "plain text");
		MainActivityStartTest.idle();
		// Still 2: the plain-text message produced no event.
		assertEquals(2, count("got"));
	}

	/** 推送服务送来的广播 */
	private static void push(String method, String extra, String text) {
		// setPackage limits the broadcast to this app. EXTRA_METHOD selects message or
		// notification-tap handling, and idle delivers the broadcast before returning.
		Intent intent = new Intent(PushConstants.ACTION_RECEIVE).setPackage(RuntimeEnvironment.getApplication().getPackageName());
		RuntimeEnvironment.getApplication().sendBroadcast(intent.putExtra(PushConstants.EXTRA_METHOD, method).putExtra(extra, text));
		MainActivityStartTest.idle();
	}
}
