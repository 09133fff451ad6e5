/*
 * Checks that a BarCodeView backed by Robolectric's Camera shadow reports only codes whose format
 * matches its codetype. The test opens the view, subscribes to onscaned and calls start. It then
 * fires the surface-created callbacks itself, because the camera stays unopened until the preview
 * surface exists. A synthetic NV21 frame carrying a QR code is ignored while codetype is EAN_13,
 * with the camera left open. After script sets codetype to -1, the same frame is reported and the
 * camera is released.
 */
package z012lib.z012Core.z012Model.z012Ext;

import static com.z012.single.AppletRunner.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static z012lib.z012Core.z012Model.z012Ext.z012ExtPage.await;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.z012.single.AppletRunner;
import com.z012.single.MainActivityStartTest;

import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewBaseModel;
import z012lib.z012RunTime.z012BaseActivity;

/**
 * BarCodeView：摄像头是 Robolectric 的 Camera 影子，测试送出一帧画着二维码的预览（NV21，640x480）
 */
@RunWith(RobolectricTestRunner.class)
public class z012BardCodeViewTest {

	@Test
	public void startScansUntilACodeOfItsTypeIsSeen() throws Exception {
		z012BaseActivity frame = z012ExtPage.open("{\"type\":\"BarCodeView\",\"id\":\"scan1\",\"x\":\"0\",\"y\":\"0\","
				+ "\"width\":\"320\",\"height\":\"320\",\"codetype\":\"" + BarcodeFormat.EAN_13.ordinal() + "\"}");
		// The model's view object holds the private fields camera and decoding, which are read by
		// reflection below.
		Object view = ((z012ViewBaseModel) frame.getRootPage().GetChildModel("scan1")).GetView();
		z012ExtPage.on(frame, "$Page.scan1", "onscaned", "scan");
		z012ExtPage.call(frame, "$Page.scan1", "start", "{}", "start");
		// 预览界面建立后才打开摄像头
		assertNull(ReflectionHelpers.getField(view, "camera"));
		SurfaceView surface = (SurfaceView) ((ViewGroup) z012ExtPage.view(frame, "scan1")).getChildAt(0);
		// Calls surfaceCreated on every callback registered with the fake holder, which opens the
		// camera and starts the preview.
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks())
			callback.surfaceCreated(surface.getHolder());
		Camera camera = ReflectionHelpers.getField(view, "camera");
		assertTrue(shadowOf(camera).isPreviewing());

		// 只认 EAN_13 时，二维码不算扫到，继续取帧
		byte[] qr = previewWithQrCode("hello");
		shadowOf(camera).invokePreviewCallback(qr);
		// Polls decoding every 20 ms, up to 100 times (about 2 s), idling the main looper, so the
		// decode attempt is finished before the events are counted.
		for (int i = 0; i < 100 && (Boolean) ReflectionHelpers.getField(view, "decoding"); i++) {
			Thread.sleep(20);
			MainActivityStartTest.idle();
		}
		assertEquals(0, count("scan"));
		assertFalse(shadowOf(camera).isReleased());

		AppletRunner.run(frame, "z012SetObjectProperty('$Page.scan1', 'codetype', '-1');");
		shadowOf(camera).invokePreviewCallback(qr);
		JSONObject scanned = await("scan").getJSONObject("data");
		// The callback data carries the format name in code and the decoded text in value.
		assertEquals("QR_CODE hello", scanned.getString("code") + " " + scanned.getString("value"));
		assertTrue(shadowOf(camera).isReleased());
	}

	/** NV21 预览帧：亮度平面中央画二维码，色度为中值 */
	private static byte[] previewWithQrCode(String text) throws Exception {
		// NV21 holds width*height luma bytes followed by half as many chroma bytes: 640*480*3/2 =
		// 460800. Filling with 128 gives neutral chroma, the luma plane is then set to white, and
		// dark modules are set to 0.
		int width = 640, height = 480;
		byte[] frame = new byte[width * height * 3 / 2];
		Arrays.fill(frame, (byte) 128);
		Arrays.fill(frame, 0, width * height, (byte) 255);
		// A 300x300 matrix placed at x+170 and y+90 sits centred: (640-300)/2 = 170 and
		// (480-300)/2 = 90.
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
		for (int y = 0; y < code.getHeight(); y++)
			for (int x = 0; x < code.getWidth(); x++)
				if (code.get(x, y))
					frame[(y + 90) * width + x + 170] = 0;
		return frame;
	}
}
