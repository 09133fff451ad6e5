/*
 * Robolectric tests for /te/ commands whose answers come later through /tec/. The handlers behind
 * them show dialogs, pop-ups and pages, start other activities, or reach servers and devices. Each
 * test opens the FILES app in a fresh HtmlActivity. It sends a command with te(), acts on the
 * resulting dialog, intent or shadow, then reads the answer with tec(). Some tests call the
 * WebView's Z012CallCode interface by reflection instead of the /te/ path. Helpers walk view
 * trees, find dialogs and buttons, and build locations, data-file paths and expected envelopes.
 */
package com.z012.single.z012v3;

import static com.z012.single.z012v3.z012V3App.idle;
import static com.z012.single.z012v3.z012V3App.root;
import static com.z012.single.z012v3.z012V3App.te;
import static com.z012.single.z012v3.z012V3App.tec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Vibrator;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.z012.single.z012v3.UIView.AppFrameView;
import com.z012.single.z012v3.UIView.TopBar;
import com.z012.single.z012v3.UIView.UIViewMgr;
import com.z012.single.z012v3.UIView.UIViewControl.MediaRecordVideo;
import com.z012.single.z012v3.service.GPSService;
import com.z012.single.z012v3.ui.HtmlActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import v3server.V3AppServer;
import z012.java.backgroundTask.TaskMgr;
import z012.java.deviceadpater.MyTools;
import z012.java.model.SysEnvironment;
import z012lib.z012Core.z012Language.z012CallBackTask;
import z012lib.z012Core.z012Model.z012ModelDefine.z012Application;

/**
 * v3页面的事件命令：/te/ 把命令交给 UIViewMgr 订阅的处理者，结果稍后由 /tec/ 取回
 */
@RunWith(RobolectricTestRunner.class)
public class z012V3EventCommandsTest {
	/**
	 * The HtmlActivity opened before the current test; several tests read intents and results from
	 * its shadow.
	 */
	private HtmlActivity activity;

	@Before
	public void openApp() throws Exception {
		activity = z012V3App.open(z012V3App.FILES);
	}

	@AfterClass
	public static void stopServer() {
		z012V3App.close();
	}

	@Test
	public void pageNavigationMovesThroughViewsAndFrames() throws Exception {
		String tf = root() + "/tf/";
		AppFrameView first = frame();
		// ShowNext answers te() with an empty string; only the frame's URL shows its effect.
		assertEquals("", te("Page/ShowNext", "Url=next.htm"));
		assertEquals(tf + "next.htm", frame().getCurrentUrl());
		te("Page/ShowBack", "");
		assertEquals(tf + "index.htm", frame().getCurrentUrl());
		// 新的框架在上一个之上
		te("Page/ShowIn", "Url=other.htm");
		assertSame(first, frame().ParentAppControl);
		assertEquals(tf + "other.htm", frame().getCurrentUrl());
		te("Page/ShowOut", "");
		assertSame(first, frame());
		assertFalse(activity.isFinishing());
		// 历史清空后，返回即离开应用
		te("Page/ShowNext", "Url=next.htm");
		// With the history cleared, the next back has nowhere to go, so the activity finishes.
		te("Page/ClearHistory", "");
		te("Page/ShowBack", "");
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backShowsThePreviousViewAsItWas() throws Exception {
		// A small PNG is written into the web app folder so that an ImageView page can load it.
		Bitmap picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		FileOutputStream out = new FileOutputStream(SysEnvironment.Instance().getCurrentApp().ModelWebAppPath + "/pic.png");
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		te("Page/ShowNext", "Url=pic.png&ViewType=ImageView");
		ImageView image = (ImageView) frame().getcurrentControl();
		// The image loads in the background, so the loop polls for up to 4 s (200 x 20 ms),
		// running main-thread work each time.
		for (int i = 0; i < 200 && image.getDrawable() == null; i++) {
			Thread.sleep(20);
			idle();
		}
		assertTrue(image.getDrawable() != null);
		te("Page/ShowNext", "Url=next.htm");
		te("Page/ShowBack", "");
		// Going back must reuse the same ImageView instance with its picture still set, not a
		// reloaded view.
		assertSame(image, frame().getcurrentControl());
		assertTrue(image.getDrawable() != null);
	}

	@Test
	public void frameChromeFollowsThePage() throws Exception {
		// One ShowIn sets a page with both a top bar and a bottom bar visible; their texts are
		// collected from the whole frame.
		te("Page/ShowIn", "Url=next.htm&TopBar=top.xml&IsTopBarVisible=true&BottomBar=bottom.xml&IsBottomBarVisible=true");
		List<String> shown = texts(frame());
		assertTrue(shown.toString(), shown.contains("Demo") && shown.contains("Menu") && shown.contains("Me"));
		te("Page/ConfigFrame", "Item=Title&Value=Orders");
		// Item and Value set one field, and Index selects which top or bottom button the change
		// applies to.
		te("Page/ConfigTopButton", "Index=3&Item=Name&Value=Save");
		te("Page/ConfigBottomButton", "Index=1&Item=Name&Value=Cart");
		shown = texts(frame());
		assertTrue(shown.toString(), shown.contains("Orders") && shown.contains("Save") && shown.contains("Cart"));
	}

	@Test
	public void notificationsAnswerWhenTheUserDoes() throws Exception {
		te("Notification/Alert", "Title=Hi&Message=Saved");
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Saved", shadowOf(alert).getMessage());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The answer is queued only once the user presses the button.
		assertEquals(ok("\"\""), tec());
		te("Notification/Confirm", "Title=Q&Message=Sure");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// A negative button press answers Confirmed false.
		assertEquals(ok("{\"Confirmed\":false}"), tec());
		te("Notification/Vibrate", "Milliseconds=300");
		assertEquals(300, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		// Vibrate answers with IsSucceed "x" and an empty Result, the same envelope expected later
		// for a cancelled picture and for a top bar colour.
		assertEquals("{\"TaskID\":\"7\",\"IsSucceed\":\"x\",\"Result\":\"\"}", tec());
		// Post 交给新运行时的消息中心
		z012V3App.callbacks.clear();
		z012Application.Instance.getMessageCenter().SubscribeMessage("news",
				new z012CallBackTask(z012V3App.env(null), "onNews"));
		te("Notification/Post", "Name=news&Message=hello");
		// 页面也可经 WebView 的本地接口调用
		Object bridge = shadowOf(webView()).getJavascriptInterface("Z012CallCode");
		// The interface method is found by reflection with five string arguments: mode, service,
		// action, TaskID and parameters.
		Method handler = bridge.getClass().getMethod("JavascriptHandler", String.class, String.class, String.class,
				String.class, String.class);
		handler.setAccessible(true);
		handler.invoke(bridge, "call", "Notification", "Post", "t1", "Name=news&Message=again");
		idle();
		// Both posts, one from /te/ and one from the bridge, must reach the onNews callback in the
		// order they were sent.
		Thread.sleep(200);
		assertEquals("[onNews:hello, onNews:again]", z012V3App.callbacks.toString());
	}

	@Test
	public void eachDialogAnswersItsOwnCommand() throws Exception {
		// 页面接连发出两个提示、两个确认，用户先回应前一个
		z012V3App.request(root() + "/te/Notification/Alert/1", "Message=One", null);
		z012V3App.request(root() + "/te/Notification/Alert/2", "Message=Two", null);
		z012V3App.request(root() + "/te/Notification/Confirm/3", "Message=Three", null);
		z012V3App.request(root() + "/te/Notification/Confirm/4", "Message=Four", null);
		idle();
		dialog("One").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Answering the first alert returns TaskID 1, and answering the first confirm returns
		// TaskID 3, whatever dialog opened last.
		assertEquals("{\"TaskID\":\"1\",\"IsSucceed\":\"1\",\"Result\":\"\"}", tec());
		dialog("Three").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("{\"TaskID\":\"3\",\"IsSucceed\":\"1\",\"Result\":{\"Confirmed\":true}}", tec());
	}

	@Test
	public void selectMonthAnswersWithTheDate() throws Exception {
		Calendar now = Calendar.getInstance();
		te("Popup/SelectMonth", "");
		// clickButton presses the button labelled 确定 without changing the picker, so today's date
		// is expected.
		clickButton(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		// Calendar months start at 0, hence the + 1. The parts are plain integers, so they carry
		// no zero padding.
		assertEquals(ok("\"" + now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.DATE) + "\""), tec());
	}

	@Test
	public void bridgeRunsEachOfTwoQuickCalls() throws Exception {
		Object bridge = shadowOf(webView()).getJavascriptInterface("Z012CallCode");
		Method handler = bridge.getClass().getMethod("JavascriptHandler", String.class, String.class, String.class,
				String.class, String.class);
		handler.setAccessible(true);
		// 页面接连调用两次，都在主线程处理之前到达
		handler.invoke(bridge, "call", "LocalFile", "WriteFile", "t1", "FileName=q/a.txt&TextContent=one");
		handler.invoke(bridge, "call", "LocalFile", "WriteFile", "t2", "FileName=q/b.txt&TextContent=two");
		idle();
		assertEquals(ok("\"one\""), te("LocalFile/ReadFile", "FileName=q/a.txt"));
		assertEquals(ok("\"two\""), te("LocalFile/ReadFile", "FileName=q/b.txt"));
	}

	@Test
	public void bridgeServesOnlyTheAppsOwnPages() throws Exception {
		WebView web = webView();
		Object bridge = shadowOf(web).getJavascriptInterface("Z012CallCode");
		Method handler = bridge.getClass().getMethod("JavascriptHandler", String.class, String.class, String.class,
				String.class, String.class);
		handler.setAccessible(true);
		// 页面里的链接打开了别处的网页，网页调用本地接口
		String remote = "http://example.com/news.htm";
		// The WebView client is told the page moved to a remote address, as it would be by a link.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, remote);
		shadowOf(web).getWebViewClient().onPageStarted(web, remote, null);
		handler.invoke(bridge, "call", "LocalFile", "WriteFile", "t1", "FileName=q/r.txt&TextContent=remote");
		idle();
		// The write sent from the remote page must not create the file.
		assertFalse(dataFile("q/r.txt").exists());
		// 回到应用自己的页面，接口照常可用
		shadowOf(web).getWebViewClient().onPageStarted(web, root() + "/tf/next.htm", null);
		handler.invoke(bridge, "call", "LocalFile", "WriteFile", "t2", "FileName=q/r.txt&TextContent=app");
		idle();
		assertEquals(ok("\"app\""), te("LocalFile/ReadFile", "FileName=q/r.txt"));
	}

	@Test
	public void bridgeAsyncCallsAnswerThroughTheQueue() throws Exception {
		te("LocalFile/WriteFile", "FileName=q/a.txt&TextContent=one");
		te("LocalFile/WriteFile", "FileName=q/b.txt&TextContent=two");
		Object bridge = shadowOf(webView()).getJavascriptInterface("Z012CallCode");
		Method handler = bridge.getClass().getMethod("JavascriptHandler", String.class, String.class, String.class,
				String.class, String.class);
		handler.setAccessible(true);
		// asynccall answers through the /tec/ queue with the caller's own TaskID rather than 7.
		handler.invoke(bridge, "asynccall", "LocalFile", "ReadFile", "t1", "FileName=q/a.txt");
		handler.invoke(bridge, "asynccall", "LocalFile", "ReadFile", "t2", "FileName=q/b.txt");
		idle();
		List<String> answers = new ArrayList<String>();
		answers.add(tec());
		answers.add(tec());
		// The two answers may arrive in either order, so they are sorted before comparing.
		java.util.Collections.sort(answers);
		assertEquals("[{\"TaskID\":\"t1\",\"IsSucceed\":\"1\",\"Result\":\"one\"}, "
				+ "{\"TaskID\":\"t2\",\"IsSucceed\":\"1\",\"Result\":\"two\"}]", answers.toString());
	}

	@Test
	public void localFileZipsAndUnzipsAppDataFiles() throws Exception {
		te("LocalFile/WriteFile", "FileName=src/a.txt&TextContent=aaa");
		te("LocalFile/WriteFile", "FileName=src/b.txt&TextContent=bbb");
		// %0A is a URL-encoded newline, which separates the source files.
		te("LocalFile/CompressFile", "SrcFiles=src/a.txt%0Asrc/b.txt&TargetZipFile=out/ab.zip");
		assertEquals(ok("\"\""), tec());
		// TargetZipFile here names the folder to unpack into; the entries keep their src/ prefix,
		// as the read of unz/src/b.txt shows.
		te("LocalFile/DecompressFile", "SrcZipFile=out/ab.zip&TargetZipFile=unz");
		assertEquals(ok("\"\""), tec());
		assertEquals(ok("\"bbb\""), te("LocalFile/ReadFile", "FileName=unz/src/b.txt"));
		te("LocalFile/CompressDirectory", "SrcDirectory=src&TargetZipFile=out/src.zip");
		assertEquals(ok("\"\""), tec());
		ZipInputStream zip = new ZipInputStream(new FileInputStream(dataFile("out/src.zip")));
		List<String> names = new ArrayList<String>();
		for (ZipEntry e; (e = zip.getNextEntry()) != null;) {
			names.add(e.getName());
		}
		zip.close();
		java.util.Collections.sort(names);
		// Compressing a directory stores entries with the directory name as prefix.
		assertEquals("[src/a.txt, src/b.txt]", names.toString());
	}

	@Test
	public void localFileDownloadsAndUploadsThroughAServer() throws Exception {
		z012V3App.Server server = new z012V3App.Server();
		try {
			// The test server answers each path with the bytes stored in replies and records every
			// raw request.
			server.replies.put("/files/report.txt", "report body".getBytes("UTF-8"));
			server.replies.put("/upload", "stored".getBytes("UTF-8"));
			// ShowProgress=false leaves no dialog open; the answer comes once the file is saved.
			te("LocalFile/DownloadFile", "SrcUrl=" + enc(server.url("/files/report.txt")) + "&TargetFile=dl/report.txt&ShowProgress=false");
			assertEquals(ok("\"\""), tec());
			assertEquals(ok("\"report body\""), te("LocalFile/ReadFile", "FileName=dl/report.txt"));
			te("LocalFile/UploadFile", "SrcUrl=" + enc(server.url("/upload")) + "&TargetFile=dl/report.txt");
			assertEquals(ok("\"stored\""), tec());
			String upload = server.requests.get(server.requests.size() - 1);
			// The last request must be a multipart POST whose part is named upload and carries the
			// file's text and its path.
			assertTrue(upload, upload.startsWith("POST /upload ") && upload.contains("name=\"upload\"")
					&& upload.contains("report body") && upload.contains("dl/report.txt"));
		} finally {
			server.close();
		}
	}

	@Test
	public void cameraReturnsThePickedPicture() throws Exception {
		// SourceType=1 makes the command ask for a picture through ACTION_PICK rather than the
		// camera.
		te("Camera/GetPicture", "SourceType=1&Width=20&Height=10&Quality=80");
		org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		Uri photo = Uri.parse("content://media/external/images/media/1");
		// The picked URI is given three bytes of content, so the copied file is not empty.
		shadowOf(activity.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(new byte[] { 1, 2, 3 }));
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
		// 图片写入应用数据的 tmp 目录，由本地服务的 /td/ 提供
		String result = tec();
		String file = result.replaceAll(".*\"FileName\":\"([^\"]+)\".*", "$1");
		// The copy goes under /tmp/ in the app data, and its Url is the local server's /td/ path
		// to that file.
		assertTrue(result, result.startsWith("{\"TaskID\":\"7\",\"IsSucceed\":\"1\"") && file.startsWith("/tmp/")
				&& result.contains("\"Url\":\"" + root() + "/td" + file + "\""));
		assertTrue(dataFile(file).length() > 0);
		// 取消时应答取消标记，不再有别的结果
		te("Camera/GetPicture", "SourceType=1");
		pick = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
		assertEquals("{\"TaskID\":\"7\",\"IsSucceed\":\"x\",\"Result\":\"\"}", tec());
		// A cancelled pick gives the "x" envelope, and afterwards the /tec/ queue is empty.
		assertEquals("", z012V3App.get("/tec/result"));
	}

	@Test
	public void cameraScansABarCode() throws Exception {
		// 设备上装有扫码应用
		ResolveInfo scanner = new ResolveInfo();
		scanner.activityInfo = new ActivityInfo();
		scanner.activityInfo.packageName = "com.google.zxing.client.android";
		// Registering a handler for the scan action makes the command find a scanner and start it
		// for a result.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
				new Intent("com.google.zxing.client.android.SCAN").addCategory(Intent.CATEGORY_DEFAULT), scanner);
		te("Camera/GetBarCode", "");
		ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("com.google.zxing.client.android.SCAN", scan.intent.getAction());
		shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK,
				new Intent().putExtra("SCAN_RESULT", "4006381333931").putExtra("SCAN_RESULT_FORMAT", "EAN_13"));
		// The scan's format becomes Code and the scanned text becomes Value.
		assertEquals(ok("{\"Code\":\"EAN_13\",\"Value\":\"4006381333931\"}"), tec());
	}

	@Test
	public void connectionPostsCallsAndSends() throws Exception {
		z012V3App.Server server = new z012V3App.Server();
		try {
			server.replies.put("/echo", "line1\nline2".getBytes("UTF-8"));
			te("Connection/WebPost", "Url=" + enc(server.url("/echo")) + "&PostPara=" + enc("a=1&b=2"));
			// Each line of the server reply comes back followed by \n, including the last.
			assertEquals(ok("\"line1\\nline2\\n\""), tec());
			// The POST body must be exactly the PostPara text after the blank line.
			assertTrue(server.requests.get(0).endsWith("\r\n\r\na=1&b=2"));
		} finally {
			server.close();
		}
		te("Connection/CallTo", "PhoneNumber=10086");
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:10086", dial.getDataString());
		te("Connection/SendTextSMS", "PhoneNumber=10086&Message=hi&IsShowSMSView=true");
		Intent sms = shadowOf(activity).getNextStartedActivity();
		assertEquals("10086", sms.getStringExtra("address"));
		assertEquals("hi", sms.getStringExtra("sms_body"));
		// The mail intent may be started after te() returns, so the test polls for up to 2 s.
		te("Connection/SendEMail", "To=a@b.c&Subject=S&Body=B");
		Intent mail = null;
		for (int i = 0; i < 100 && mail == null; i++) {
			Thread.sleep(20);
			mail = shadowOf(activity).getNextStartedActivity();
		}
		// The started intent carries the actual send intent in EXTRA_INTENT.
		Intent send = mail.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("a@b.c", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("S", send.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void locationReportsPositionsFromNetworkAndGps() throws Exception {
		ShadowLocationManager locations = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
		locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location(30.25, 120.5));
		// With only a network fix known, a Timeout of 300 is enough for the answer to carry that
		// fix.
		te("Location/CurrentPosition", "Timeout=300");
		String net = tec();
		assertTrue(net, net.contains("\"Latitude\":\"30.25\",\"Longitude\":\"120.5\""));
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		te("Location/CurrentPosition", "EnableHighAccuracy=true&Timeout=5000");
		String gps = "";
		// GPS updates are simulated on each pass until a result appears, for up to 4 s.
		for (int i = 0; i < 200 && gps.length() == 0; i++) {
			Thread.sleep(20);
			locations.simulateLocation(location(31.5, 121.25));
			gps = z012V3App.get("/tec/result");
		}
		assertTrue(gps, gps.contains("\"Latitude\":\"31.5\",\"Longitude\":\"121.25\""));
		// 定时把位置 POST 到页面给的地址
		z012V3App.Server server = new z012V3App.Server();
		try {
			// TimerInterval=50 posts positions to CallbackUrl; the loop waits up to 4 s for the
			// first request.
			te("Location/StartGPService", "CallbackUrl=" + enc(server.url("/pos")) + "&TimerInterval=50");
			assertEquals(ok("\"true\""), tec());
			for (int i = 0; i < 200 && server.requests.isEmpty(); i++) {
				idle();
				Thread.sleep(20);
			}
			// The first posted position is the network fix set at the start of the test.
			assertTrue(server.requests.get(0).contains("Latitude=30.25&Longitude=120.5"));
			te("Location/StopGPService", "");
			assertEquals(ok("\"true\""), tec());
			// Stopping the service must stop GPSService on the application.
			assertEquals(GPSService.class.getName(),
					shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
		} finally {
			server.close();
		}
	}

	@Test
	public void mediaRecordsAudioAndVideo() throws Exception {
		// Mounted external storage is set first, since the recordings are stored there.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		te("Media/StartRecordAudio", "fileName=memo");
		// Starting audio answers with the file name it was given.
		assertEquals(ok("\"memo\""), tec());
		te("Media/StopRecordAudio", "");
		assertEquals(ok("\"\\u505c\\u6b62\\u5f55\\u97f3\\u6210\\u529f\\uff01\""), tec());
		te("Media/StartRecordVideo", "");
		assertEquals(ok("\"success\""), tec());
		// 应答在交给主线程的 startVideo 之后加入；主线程先处理它，录像窗口才显示
		idle();
		// 录像窗口显示；它的 Surface 建立时，主窗口把回调转给录像组件，录像开始
		PopupWindow recorder = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(recorder.isShowing());
		activity.surfaceCreated(((SurfaceView) ((ViewGroup) recorder.getContentView()).getChildAt(0)).getHolder());
		// The recorder is read from MediaRecordVideo's private field to check its shadow state and
		// output path.
		Field field = MediaRecordVideo.class.getDeclaredField("mMediaRecorder");
		field.setAccessible(true);
		ShadowMediaRecorder recording = shadowOf((MediaRecorder) field.get(MediaRecordVideo.Instance()));
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, recording.getState());
		assertTrue(recording.getOutputPath(), recording.getOutputPath().endsWith(".3gp"));
		te("Media/StopRecordVideo", "");
		assertEquals(ok("\"succeed\""), tec());
	}

	@Test
	public void popupsAnswerWithTheChoice() throws Exception {
		// Items separate key from value with \b, fields with \t and items with \n; the second
		// item's Name shows as Banana.
		te("Popup/SingleSelect", "Value=b&Items=" + enc("Name\bApple\tValue\ba\nName\bBanana\tValue\bb"));
		AlertDialog select = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Banana", shadowOf(select).getItems()[1]);
		// Clicking the first item answers with its Value, a, not its Name.
		shadowOf(select).clickOnItem(0);
		assertEquals(ok("\"a\""), tec());
		Calendar now = Calendar.getInstance();
		te("Popup/SelectDate", "");
		clickButton(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		assertEquals(ok("\"" + now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.DATE) + "\""), tec());
		te("Popup/SelectTime", "");
		PopupWindow time = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		List<View> all = new ArrayList<View>();
		collect(time.getContentView(), all);
		// The picker is found by walking the pop-up's view tree, then set to 9:05.
		for (View v : all) {
			if (v instanceof TimePicker) {
				((TimePicker) v).setHour(9);
				((TimePicker) v).setMinute(5);
			}
		}
		clickButton(time);
		// Hour and minute are joined without zero padding, so 9:05 answers "9:5".
		assertEquals(ok("\"9:5\""), tec());
		// With Dock=center the view opens as a Dialog; CloseView must hide it.
		te("Popup/OpenView", "Url=next.htm&Dock=center");
		Dialog view = ShadowDialog.getLatestDialog();
		assertTrue(view.isShowing());
		te("Popup/CloseView", "");
		assertEquals(ok("\"\""), tec());
		assertFalse(view.isShowing());
	}

	@Test
	public void closeViewClosesTheOpenPopupAfterTheUserClosedOne() throws Exception {
		// Without Dock the view opens as a PopupWindow, while the centred one after it is a
		// Dialog.
		te("Popup/OpenView", "Url=next.htm");
		PopupWindow first = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		te("Popup/OpenView", "Url=other.htm&Dock=center");
		// 用户按返回键关闭了后打开的浮层
		ShadowDialog.getLatestDialog().cancel();
		idle();
		te("Popup/CloseView", "");
		assertEquals(ok("\"\""), tec());
		assertFalse(first.isShowing());
	}

	@Test
	public void arrayViewShowsTheItemsAPageAdded() throws Exception {
		te("ArrayView/InitView", "ViewID=list1&ViewStyle=List");
		// Each AddViewItem adds one named item to the list1 view set up by InitView.
		te("ArrayView/AddViewItem", "ViewID=list1&Name=Milk&Url=next.htm");
		te("ArrayView/AddViewItem", "ViewID=list1&Name=Bread&Url=other.htm");
		Thread.sleep(200);
		// %23 is the URL encoding of '#', so the page opens #list1 as an ArrayView.
		te("Page/ShowNext", "Url=%23list1&ViewType=ArrayView");
		List<String> shown = texts(frame());
		assertTrue(shown.toString(), shown.contains("Milk") && shown.contains("Bread"));
	}

	@Test
	public void appEnvironmentDefaultsApplyToLaterViews() throws Exception {
		try {
			// The default animation style and time are set on the UIViewMgr singleton.
			te("AppEnvironment/SetDefaultAnimationStyle", "Style=Cube");
			assertEquals(ok("\"\""), tec());
			assertEquals("Cube", UIViewMgr.Instance().DefaultAnimationStyle);
			te("AppEnvironment/SetDefaultAnimationTime", "Time=350");
			assertEquals(ok("\"\""), tec());
			assertEquals(350, UIViewMgr.Instance().DefaultAnimationTime);
			// Setting the top bar colour answers with the "x" envelope, yet the colour still
			// applies to the current frame.
			te("AppEnvironment/SetDefaultTopBarBackgroundColor", "Red=10&Green=20&Blue=30");
			assertEquals("{\"TaskID\":\"7\",\"IsSucceed\":\"x\",\"Result\":\"\"}", tec());
			// 当前框架的顶部栏随之改变
			List<View> all = new ArrayList<View>();
			collect(frame(), all);
			int bars = 0;
			for (View v : all) {
				if (v instanceof TopBar) {
					assertEquals(Color.rgb(10, 20, 30), ((ColorDrawable) v.getBackground()).getColor());
					bars++;
				}
			}
			// Exactly one TopBar is expected in the current frame, and it must carry the new
			// colour.
			assertEquals(1, bars);
		} finally {
			// UIViewMgr outlives the test, so the defaults are put back for later tests.
			UIViewMgr.Instance().DefaultAnimationStyle = null;
			UIViewMgr.Instance().DefaultAnimationTime = 200;
			UIViewMgr.Instance().DefaultTopBarBackgroundColor = null;
		}
	}

	@Test
	public void appVersionAsksTheAppServer() throws Exception {
		z012V3App.Server server = new z012V3App.Server();
		try {
			// server.url("") ends in the port, so everything up to the last ':' is dropped.
			String port = server.url("").replaceAll(".*:", "");
			te("AppVersion/Init", "Server=127.0.0.1&Port=" + port);
			assertEquals(ok("\"\""), tec());
			server.replies.put("/getapp_config/demo/theme", "blue".getBytes("UTF-8"));
			te("AppVersion/GetServerConfig", "Server=127.0.0.1&Port=" + port + "&ConfigID=theme");
			assertEquals(ok("\"blue\""), tec());
			// 本地没有记下版本，服务器的版本即为新版本
			server.replies.put("/getapp_ver/demo", "2".getBytes("UTF-8"));
			te("AppVersion/CheckNewVersion", "Server=127.0.0.1&Port=" + port);
			assertEquals(ok("{\"Exist\":true}"), tec());
			// The second recorded request is the version check: a GET for the app's version
			// carrying the client User-Agent.
			assertTrue(server.requests.get(1), server.requests.get(1).startsWith("GET /getapp_ver/demo HTTP/1.1\r\n")
					&& server.requests.get(1).contains("User-Agent: z012client_Android"));
		} finally {
			server.close();
		}
	}

	@Test
	public void appVersionUpgradesLeaveEachBackgroundServiceOnce() throws Exception {
		// The app runs one timer background service, tick, with interval 1; each run adds one x to
		// tick.txt in the app data.
		String terminal = "<app><app-name>Demo</app-name><start-page>index.htm</start-page><bg-service>"
				+ "<s service_path=\"tick\" run-type=\"timer\" interval=\"1\"/></bg-service></app>";
		String tick = "<service><http-result/><process-data><get-sysvar-value id=\"dir\" var-name=\"app-data-path\"/>"
				+ "<read-file-data id=\"old\" file-name=\"{dir}/tick.txt\"/><get-text-data id=\"new\" source-data=\"{old}x\"/>"
				+ "<write-file-data file-name=\"{dir}/tick.txt\" source-id=\"new\"/></process-data></service>";
		File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "appserver");
		MyTools.Instance().writeAllText(folder + "/demo/terminal.config", terminal);
		MyTools.Instance().writeAllText(folder + "/demo/config/tick.rs", tick);
		// A real app server on a free port serves the same app from a folder of its own.
		V3AppServer server = new V3AppServer(0, folder);
		server.start();
		try {
			z012V3App.open("terminal.config", terminal, "config/tick.rs", tick);
			MyTools.Instance().writeAllText(dataFile("tick.txt").getPath(), "");
			// 两次更新，每次都重新读取应用
			String at = "Server=127.0.0.1&Port=" + server.getPort();
			assertEquals(ok("\"\""), z012V3App.command("AppVersion/Upgrade", at));
			// The server's copy is changed between the two upgrades, so the second upgrade is not
			// a no-op.
			MyTools.Instance().writeAllText(folder + "/demo/index.htm", "2");
			assertEquals(ok("\"\""), z012V3App.command("AppVersion/Upgrade", at));
			// One timer run must add exactly one x. More would show the background service
			// registered again after an upgrade.
			TaskMgr.myTimeTask.run();
			assertEquals("x", z012V3App.get("/td/tick.txt"));
		} finally {
			server.close();
			// Leaving the app ends its background services after the test.
			SysEnvironment.Instance().getCurrentApp().LeaveApp();
		}
	}

	@Test
	public void cobubTracksOnlyAfterInit() throws Exception {
		te("Cobub/PostEvent", "EventID=open");
		// Before Init, any call fails with IsSucceed "0" and a message as the Result.
		assertEquals("{\"TaskID\":\"7\",\"IsSucceed\":\"0\",\"Result\":\"Cobub is not available\"}", tec());
		// After Init, each call answers with an empty Result.
		te("Cobub/Init", "AppKey=k&ServiceUrl=" + enc("http://127.0.0.1:1/") + "&ReportPolicy=REALTIME");
		assertEquals(ok("\"\""), tec());
		te("Cobub/StartTrace", "PageName=home");
		assertEquals(ok("\"\""), tec());
		te("Cobub/PostEvent", "EventID=open&Count=2");
		assertEquals(ok("\"\""), tec());
		te("Cobub/EndTrace", "PageName=home");
		assertEquals(ok("\"\""), tec());
	}

	/**
	 * The frame currently shown; every frame command acts on it.
	 */
	private static AppFrameView frame() {
		return UIViewMgr.Instance().CurrentAppContentViewFrame;
	}

	private static WebView webView() throws Exception {
		// Reads the private WebView from the current control, which must therefore be a
		// WebBrowserView.
		Field field = com.z012.single.z012v3.UIView.WebView.WebBrowserView.class.getDeclaredField("web_browser");
		field.setAccessible(true);
		return (WebView) field.get(frame().getcurrentControl());
	}

	private static AlertDialog dialog(String message) {
		// Searches every dialog shown so far, not just the latest, and throws AssertionError when
		// none has the message.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && message.equals(shadowOf((AlertDialog) d).getMessage().toString())) {
				return (AlertDialog) d;
			}
		}
		throw new AssertionError("no dialog " + message);
	}

	/**
	 * Collects the text of every TextView under root, in depth-first order.
	 */
	private static List<String> texts(View root) {
		List<View> all = new ArrayList<View>();
		collect(root, all);
		List<String> texts = new ArrayList<String>();
		for (View v : all) {
			if (v instanceof TextView) {
				texts.add(((TextView) v).getText().toString());
			}
		}
		return texts;
	}

	/**
	 * Adds v and then its descendants, each before its children.
	 */
	private static void collect(View v, List<View> all) {
		all.add(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), all);
			}
		}
	}

	/**
	 * Clicks the first Button labelled 确定 and does nothing if there is none.
	 */
	private static void clickButton(PopupWindow popup) {
		List<View> all = new ArrayList<View>();
		collect(popup.getContentView(), all);
		for (View v : all) {
			if (v instanceof Button && "确定".equals(((Button) v).getText().toString())) {
				v.performClick();
				return;
			}
		}
	}

	private static Location location(double lat, double lng) {
		// Builds a fix with the given coordinates and the current time for the location shadow.
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(System.currentTimeMillis());
		return l;
	}

	private static File dataFile(String name) throws Exception {
		// Resolves a path inside the current app's data-file folder.
		return new File(SysEnvironment.Instance().getCurrentApp().DataFilePath, name);
	}

	private static String ok(String result) {
		// Same envelope as te() answers with: TaskID 7 and IsSucceed "1".
		return "{\"TaskID\":\"7\",\"IsSucceed\":\"1\",\"Result\":" + result + "}";
	}

	private static String enc(String s) throws Exception {
		// Encodes s for a query string, with spaces as %20 instead of +.
		return java.net.URLEncoder.encode(s, "UTF-8").replace("+", "%20");
	}
}
