/*
 * Runs setappkey and then event in one script on the page from openSession, and checks the posted
 * event. The click type becomes event_identifier, the label joins serviceId, userid and the device
 * ID set by CobubRun, and the appkey is the one just set.
 */
package com.z012.single.cobub;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.z012.single.AppletRunner;

/**
 * Cobub 模型：页面脚本 setappkey 后 event，统计服务收到带 appkey 的事件，标签为“服务,用户,设备号”。
 */
@RunWith(RobolectricTestRunner.class)
public class CobubEventTest {

	@Rule
	public CobubRun run = new CobubRun();

	@Test
	public void scriptEventCarriesAppKeyAndLabel() throws Exception {
		run.openSession();
		AppletRunner.run(run.page, "z012InvokeObjectMethod('$Cobub', 'setappkey', JSON.stringify({appkey: 'key1'}));"
				+ "z012InvokeObjectMethod('$Cobub', 'event', JSON.stringify({clickType: 'news', serviceId: '12', userid: 'u1'}));");
		JSONObject event = run.awaitJson("postEvent");
		assertEquals("news", event.getString("event_identifier"));
		// For example, serviceId "12" and userid "u1" give "12,u1," followed by the device ID.
		assertEquals("12,u1," + CobubRun.DEVICE, event.getString("label"));
		assertEquals("key1", event.getString("appkey"));
	}
}
