/*
 * Follows a refused event end to end against CobubRun's local server. An event sent while the
 * server answers flag 0 must appear as a cache file on external storage. Once the server answers
 * flag 1, the next frame's upload must carry that event, and the file must disappear.
 */
package com.z012.single.cobub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.os.Environment;

import com.z012.single.AppletRunner;
import com.z012.single.MainActivityStartTest;

/**
 * 统计服务没收下的事件留在缓存文件里，下一个页面打开时 GetInfoFromFile 把文件传上去（uploadLog），收下后删掉。
 */
@RunWith(RobolectricTestRunner.class)
public class CobubCacheTest {

	@Rule
	public CobubRun run = new CobubRun();

	@Test
	public void refusedEventIsUploadedWithNextPage() throws Exception {
		run.openSession();
		run.await("postClientData");
		// From here on, every request is answered with flag 0, so the event that follows is not
		// accepted.
		run.answer = "{\"flag\":0,\"msg\":\"busy\"}";
		AppletRunner.run(run.page, "z012InvokeObjectMethod('$Cobub', 'event', JSON.stringify({clickType: 'news', serviceId: '12', userid: 'u1'}));");
		run.await("postEvent");
		File cache = new File(Environment.getExternalStorageDirectory(), "mobclick_agent_cached_com.z012.single");
		// The cache file can appear after the post is answered, so this waits up to 250 times, 20
		// ms apart.
		for (int i = 0; i < 250 && !cache.exists(); i++)
			Thread.sleep(20);
		assertTrue("cached", cache.exists());

		// Accepting again before the frame opens, so the uploadLog request gets flag 1 and the
		// cache can be dropped.
		run.answer = "{\"flag\":1,\"msg\":\"ok\"}";
		run.openFrame();
		JSONObject upload = new JSONObject(run.await("uploadLog"));
		assertEquals("news", upload.getJSONArray("postEvent").getJSONObject(0).getString("event_identifier"));
		// Deletion is checked by polling with main-looper idles, since it follows the server's
		// answer.
		for (int i = 0; i < 250 && cache.exists(); i++) {
			Thread.sleep(20);
			MainActivityStartTest.idle();
		}
		assertTrue("deleted once accepted", !cache.exists());
	}
}
