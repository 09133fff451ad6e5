/*
 * Drives the $DeviceButton, $Device, $Screen and $Network models from page script inside a
 * Robolectric activity, then checks what the script received. Each test opens a frame and runs
 * script through AppletRunner.run. It reads back what the script stored with put, through
 * AppletRunner.mem or the data helper. Device state such as the telephony id, build model, memory
 * and connectivity is staged on Robolectric shadows first, and the assertions expect those staged
 * values. The qualifier config fixes the screen size and density so the screen answers are
 * predictable.
 */
package z012lib.z012Core.z012Model.z012ModelDefine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static z012lib.z012Core.z012Model.z012ModelDefine.z012ModelScripts.data;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.z012.single.AppletRunner;

import z012lib.z012RunTime.z012BaseActivity;
import z012lib.z012RunTime.z012External.z012RunTimeInterfacecs;

/**
 * $DeviceButton、$Device、$Screen、$Network 从页面脚本调用。
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class z012DeviceModelsTest {

	@Test
	public void deviceButtonsReachTheFrameSubscribers() throws Exception {
		z012BaseActivity frame = z012ModelScripts.open();
		// key(name) builds a handler that stores 'pressed' under that name. Each handler is
		// subscribed by its variable's name as a string, so the event has to find the handler
		// through that string.
		AppletRunner.run(frame, "function key(name) { return function(r) { put(name, 'pressed'); }; }"
				+ "var onb = key('back'), onm = key('menu'), onu = key('up'), ond = key('down');"
				+ "z012SubscribeObjectEvent('$DeviceButton', 'onback', 'onb');"
				+ "z012SubscribeObjectEvent('$DeviceButton', 'onmenu', 'onm');"
				+ "z012SubscribeObjectEvent('$DeviceButton', 'onvolumeup', 'onu');"
				+ "z012SubscribeObjectEvent('$DeviceButton', 'onvolumedown', 'ond');");
		int[] keys = { KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_DOWN };
		for (int key : keys) {
			// onKeyDown must return true for each subscribed button, which means the frame
			// consumed the key itself.
			assertTrue(frame.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key)));
		}
		for (String name : new String[] { "back", "menu", "up", "down" }) {
			// The key name is the assertion message, so a failure shows which button's handler
			// never ran.
			assertEquals(name, "pressed", AppletRunner.mem(name));
		}
		// back keeps the frame open: the script decides
		assertFalse(frame.isFinishing());

		// 'back' is reset before unsubscribing, so a stale 'pressed' cannot satisfy the next
		// assertion.
		AppletRunner.run(frame, "put('back', 'no'); z012UnsubscribeObjectEvent('$DeviceButton', 'onback', 'onb');");
		frame.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// With no subscriber left, no handler runs and the reset value 'no' stays.
		assertEquals("no", AppletRunner.mem("back"));
	}

	@Test
	public void deviceAnswersIdNameOsVersionMemoryAndTime() throws Exception {
		z012BaseActivity frame = z012ModelScripts.open();
		// These values are staged before the script runs, because the script reads them all inside
		// one run call.
		shadowOf((TelephonyManager) frame.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("dev-1");
		ShadowBuild.setModel("Phone X");
		ShadowBuild.setVersionRelease("15");
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		memory.availMem = 123456L;
		shadowOf((ActivityManager) frame.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		// before and the time read after the script bracket the value that gettime returns.
		long before = System.currentTimeMillis();
		// forEach calls each no-argument getter and keeps its data field. gettime is then called
		// three ways: with no format, with 'yyyy', and with the pattern 'qq'.
		AppletRunner.run(frame, "var d = {}; ['getid', 'getname', 'getos', 'getver', 'getmem'].forEach(function(m) {"
				+ " d[m] = call('$Device', m).data; });"
				+ "d.now = call('$Device', 'gettime').data; d.year = call('$Device', 'gettime', {format: 'yyyy'}).data;"
				+ "d.bad = call('$Device', 'gettime', {format: 'qq'}).data; put('device', d);");
		JSONObject device = new JSONObject(AppletRunner.mem("device"));
		assertEquals("dev-1", device.getString("getid"));
		assertEquals("Phone X", device.getString("getname"));
		assertEquals("Android", device.getString("getos"));
		assertEquals("15", device.getString("getver"));
		// getmem answers an object whose available field echoes the staged availMem. Only the
		// presence of used is checked.
		assertEquals("123456", device.getJSONObject("getmem").getString("available"));
		assertTrue(device.getJSONObject("getmem").has("used"));
		long now = Long.parseLong(device.getString("now"));
		assertTrue(now >= before && now <= System.currentTimeMillis());
		assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)), device.getString("year"));
		// a pattern SimpleDateFormat refuses gives the milliseconds
		assertTrue(device.getString("bad").matches("\\d{13}"));
	}

	@Test
	public void setflashTurnsTheTorchOnAndReleasesTheCameraOff() throws Exception {
		z012BaseActivity frame = z012ModelScripts.open();
		// The camera field is private, so reflection reads it from the Instance singleton to see
		// what setflash opened and released.
		Field field = z012Device.class.getDeclaredField("camera");
		field.setAccessible(true);
		AppletRunner.run(frame, "call('$Device', 'setflash', {status: 'on'});");
		Camera camera = (Camera) field.get(z012Device.Instance);
		// Status 'on' sets torch mode on the opened camera and starts its preview.
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
		assertTrue(shadowOf(camera).isPreviewing());
		AppletRunner.run(frame, "call('$Device', 'setflash', {status: 'off'});");
		assertTrue(shadowOf(camera).isReleased());
		// Status 'off' releases the camera and also sets the field back to null.
		assertNull(field.get(z012Device.Instance));
	}

	@Test
	public void screenAnswersSizeDensityAndCapturesToTemp() throws Exception {
		z012BaseActivity frame = z012ModelScripts.open();
		// capture is given oncallback 'shot', and that function stores its result r under 'shot'.
		AppletRunner.run(frame, "function shot(r) { put('shot', r); }"
				+ "put('px', call('$Screen', 'getpx').data); put('dpi', call('$Screen', 'getdpi').data);"
				+ "put('dens', call('$Screen', 'getdens').data); call('$Screen', 'capture', {oncallback: 'shot'});");
		JSONObject px = new JSONObject(AppletRunner.mem("px"));
		// These sizes follow from the qualifiers: xhdpi has density 2.0 and 320 dpi, so 360dp ×
		// 640dp gives 720 × 1280 pixels.
		assertEquals(720, px.getInt("width"));
		assertEquals(1280, px.getInt("height"));
		assertEquals("320.0", new JSONObject(AppletRunner.mem("dpi")).getString("x"));
		assertEquals("2.0", AppletRunner.mem("dens"));
		String url = new JSONObject(data("shot")).getString("url");
		assertTrue(url, url.matches("data://temp/\\d{4}-\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d\\d\\.png"));
		File file = new File(z012RunTimeInterfacecs.GetMainApplet().getTempRootPath(), url.substring("data://temp/".length()));
		assertTrue(file.length() > 0);
	}

	@Test
	public void networkAnswersStatusAndIpAndReportsChanges() throws Exception {
		z012BaseActivity frame = z012ModelScripts.open();
		ConnectivityManager connectivity = (ConnectivityManager) frame.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is staged as a connected Wi-Fi network, which getstatus reports as
		// WIFI.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		AppletRunner.run(frame, "function onn(r) { put('changed', r); }"
				+ "put('status', call('$Network', 'getstatus').data); put('ip', call('$Network', 'getip').data);"
				+ "z012SubscribeObjectEvent('$Network', 'onchanged', 'onn');");
		assertEquals("WIFI", AppletRunner.mem("status"));
		String ip = AppletRunner.mem("ip");
		// The ip may be empty in this environment. If it is not empty, it must be a dotted quad
		// outside the 127 loopback range.
		assertTrue(ip, ip.isEmpty() || ip.matches("\\d+\\.\\d+\\.\\d+\\.\\d+") && !ip.startsWith("127."));

		// With the active network removed, the connectivity broadcast makes the onchanged
		// subscriber receive NONE.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		frame.sendBroadcast(new Intent(z012BaseActivity.CONNECTIVITY_CHANGE_ACTION));
		assertEquals("NONE", data("changed"));
	}
}
