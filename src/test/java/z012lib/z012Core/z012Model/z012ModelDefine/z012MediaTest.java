package z012lib.z012Core.z012Model.z012ModelDefine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import com.sun.net.httpserver.HttpServer;
import com.z012.single.AppletRunner;
import com.z012.single.MainActivityStartTest;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;

import z012lib.z012Core.z012Model.z012ModelDefine.z012Algorithm.z012MD5Utils;
import z012lib.z012Core.z012Model.z012ModelDefine.z012PictureView.z012ShowPictureViewActivity;
import z012lib.z012RunTime.z012BaseActivity;
import z012lib.z012Tools.z012IO;

/**
 * 页面脚本调用图片与声音的模型：Camera、Album、PictureView、AudioPlayer。
 * 图片用 Robolectric 的 LEGACY 图形（NATIVE 图形的 decodeFile 要 --add-opens java.base/java.io）；
 * 相册选择用 NATIVE：格子背景内嵌的 PNG 数据有误，NATIVE 下解码为 null，LEGACY 下抛出异常。
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class z012MediaTest {

	private z012BaseActivity frame;
	private z012Applet applet;

	@Before
	public void setUp() throws Exception {
		frame = z012ModelScripts.open();
		applet = frame.getRootPage().getScriptEnv().getCurrentApplet();
		// SDK 35 的 startActivity 把拍照的 file 地址交给媒体库扫描，如同真机要有媒体库
		Robolectric.setupContentProvider(FakeMedia.class, MediaStore.AUTHORITY);
	}

	@Test
	public void cameraCaptureReturnsTheScaledPhoto() throws Exception {
		// The script asks for 40 × 30. The camera app is simulated by writing an 80 × 60 PNG into
		// the EXTRA_OUTPUT file and returning RESULT_OK.
		z012ModelScripts.call(frame, "$Camera", "capture", "{width: 40, height: 30}", "cap");
		ShadowActivity.IntentForResult asked = shadowOf(frame).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.intent.getAction());
		Uri output = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		writePng(new File(output.getPath()), 80, 60);
		// The result data is null because the photo is already in the output file.
		shadowOf(frame).receiveResult(asked.intent, Activity.RESULT_OK, null);

		String url = z012ModelScripts.await("cap", 1).getString("data");
		assertTrue(url, url.startsWith("data://temp/") && url.endsWith(".png"));
		// The delivered photo is scaled from 80 × 60 to the requested 40 × 30.
		Bitmap photo = BitmapFactory.decodeFile(path(url));
		assertEquals(40, photo.getWidth());
		assertEquals(30, photo.getHeight());
		// Once the photo is copied to temp, the camera's output file is deleted.
		assertTrue("the camera's file is removed", !new File(output.getPath()).exists());
	}

	@Test
	public void cameraCropsWhenAskedAndReportsACancel() throws Exception {
		// With iscut set, a crop activity must follow the photo before any callback.
		z012ModelScripts.call(frame, "$Camera", "capture", "{width: 20, height: 20, iscut: true}", "cut");
		ShadowActivity.IntentForResult asked = shadowOf(frame).getNextStartedActivityForResult();
		Uri output = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		writePng(new File(output.getPath()), 50, 50);
		shadowOf(frame).receiveResult(asked.intent, Activity.RESULT_OK, null);
		ShadowActivity.IntentForResult crop = shadowOf(frame).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The crop works on the same output URI the camera wrote.
		assertEquals(output, crop.intent.getData());
		// No callback has fired yet, because the crop result is still pending.
		assertEquals(0, AppletRunner.count("cut"));
		shadowOf(frame).receiveResult(crop.intent, Activity.RESULT_OK, null);
		assertTrue(z012ModelScripts.await("cut", 1).getString("data").startsWith("data://temp/"));

		// A cancelled capture with empty params answers code 1.
		z012ModelScripts.call(frame, "$Camera", "capture", "{}", "cancel");
		shadowOf(frame).receiveResult(shadowOf(frame).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals("1", z012ModelScripts.await("cancel", 1).getString("code"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void albumSelectCopiesTheTickedPhotos() throws Exception {
		// Two PNGs in one folder under external storage, so the album shows one folder holding two
		// photos.
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/pics");
		writePng(new File(dir, "a.png"), 8, 8);
		writePng(new File(dir, "b.png"), 9, 9);
		Robolectric.setupContentProvider(FakeMedia.class, MediaStore.AUTHORITY);
		FakeMedia.files = new String[] { new File(dir, "a.png").getPath(), new File(dir, "b.png").getPath() };

		z012ModelScripts.call(frame, "$Album", "select", "{}", "sel");
		// The popup is the latest one the application showed.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The popup's content root's first child holds the grid that the folder and photo views
		// replace.
		ViewGroup main = (ViewGroup) ((ViewGroup) popup.getContentView()).getChildAt(0);
		// The rows load on a worker thread, so the grid is polled until it has rows.
		GridView folders = waitForRows(main);
		assertEquals("one folder", 1, folders.getAdapter().getCount());
		// Clicking the folder swaps in the photo grid, so the grid is looked up again.
		folders.performItemClick(null, 0, 0);
		GridView photos = waitForRows(main);
		assertEquals(2, photos.getAdapter().getCount());
		// getView(1) builds the cell for b.png. Its second child is clicked to tick only that
		// photo.
		ViewGroup cell = (ViewGroup) ((ViewGroup) photos.getAdapter().getView(1, null, photos)).getChildAt(0);
		cell.getChildAt(1).performClick();
		// The confirm button labelled 确定 ends the selection.
		find(main, "确定").performClick();

		JSONArray urls = z012ModelScripts.await("sel", 1).getJSONObject("data").getJSONArray("url");
		assertEquals(1, urls.length());
		// The single url is a byte-for-byte copy of b.png.
		assertArrayEquals(z012IO.Instance.ReadAllBytes(FakeMedia.files[1]), z012IO.Instance.ReadAllBytes(path(urls.getString(0))));
		// The popup closes once the selection is confirmed.
		assertTrue(!popup.isShowing());
	}

	@Test
	public void albumSaveCopiesIntoTheCameraFolder() throws Exception {
		writePng(new File(path("data://p.png")), 12, 10);
		// A save with only a name copies the file unchanged into dcim/Camera under external
		// storage.
		z012ModelScripts.call(frame, "$Album", "save", "{url: 'data://p.png', name: 'kept.png'}", "save");
		assertEquals("true", z012ModelScripts.await("save", 1).getString("data"));
		File kept = new File(Environment.getExternalStorageDirectory(), "dcim/Camera/kept.png");
		assertArrayEquals(z012IO.Instance.ReadAllBytes(path("data://p.png")), z012IO.Instance.ReadAllBytes(kept.getPath()));

		// 指定宽高时按该大小重新编码
		z012ModelScripts.call(frame, "$Album", "save", "{url: 'data://p.png', name: 'small.png', width: 6, height: 5}", "small");
		assertEquals("true", z012ModelScripts.await("small", 1).getString("data"));
		// A width of 6 shows the picture was re-encoded at the requested 6 × 5.
		assertEquals(6, BitmapFactory.decodeFile(new File(kept.getParent(), "small.png").getPath()).getWidth());

		z012ModelScripts.call(frame, "$Album", "save", "{url: 'data://none.png'}", "none");
		z012ModelScripts.call(frame, "$Album", "save", "{url: 'data://p.png', name: '../out.png'}", "out");
		// A missing source answers false, and so does a name with a parent-directory step.
		assertEquals("false", z012ModelScripts.await("none", 1).getString("data"));
		assertEquals("false", z012ModelScripts.await("out", 1).getString("data"));
	}

	@Test
	public void pictureViewShowsLocalAndServedPictures() throws Exception {
		writePng(new File(path("data://p1.png")), 10, 10);
		// The local picture is 10 × 10 and the served one 7 × 7, so the two sources differ.
		final byte[] served = png(7, 7);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/img.png", ex -> {
			ex.sendResponseHeaders(200, served.length);
			ex.getResponseBody().write(served);
			ex.close();
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/img.png";
			// index 1 selects the served picture as the first one shown.
			z012ModelScripts.call(frame, "$PictureView", "show", "{source: ['data://p1.png', '" + url + "'], index: 1}", "show");
			Intent intent = shadowOf(frame).getNextStartedActivity();
			assertEquals(z012ShowPictureViewActivity.class.getName(), intent.getComponent().getClassName());
			ArrayList<String> source = intent.getStringArrayListExtra("source");
			assertEquals(path("data://p1.png"), source.get(0));
			assertEquals(url, source.get(1));
			assertEquals(1, intent.getIntExtra("index", 0));

			// The viewer activity is built from the same intent so it gets the same source list
			// and index.
			Activity viewer = Robolectric.buildActivity(z012ShowPictureViewActivity.class, intent).setup().get();
			ViewPager pager = (ViewPager) find(viewer.getWindow().getDecorView(), ViewPager.class);
			assertEquals(2, pager.getAdapter().getCount());
			assertEquals(1, pager.getCurrentItem());
			// The cache file is named by the md5 of the url plus '.cache', under sys/imagecache in
			// the main app's data folder.
			File cached = new File(z012Application.Instance.getDataRootPath() + "/main/app/data/sys/imagecache/" + z012MD5Utils.md5(url) + ".cache");
			// Polls for up to about 2 s, idling between checks, until the downloaded picture
			// appears in the cache.
			for (int i = 0; i < 100 && !cached.exists(); i++) {
				Thread.sleep(20);
				MainActivityStartTest.idle();
			}
			assertArrayEquals("the served picture is kept on disk", served, z012IO.Instance.ReadAllBytes(cached.getPath()));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void audioPlayerPlaysPausesResumesStopsAndTellsTheEnd() throws Exception {
		String song = path("data://song.mp3");
		z012IO.Instance.WriteAllBytes(song, new byte[] { 0 });
		// The shadow player is told that this file lasts 5000 ms.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song), new ShadowMediaPlayer.MediaInfo(5000, 0));
		// fin counts finishes and stores each result, and count('fin') reads that count.
		AppletRunner.run(frame, "var fins = 0; function fin(r) { fins++; put('fin#' + fins, r); put('fin#n', '' + fins); }"
				+ " z012SubscribeObjectEvent('$AudioPlayer', 'onfinish', 'fin');");

		// play answers its result directly with code 0.
		assertEquals("0", z012ModelScripts.call(frame, "$AudioPlayer", "play", "{url: 'data://song.mp3'}", "play").getString("code"));
		z012ModelScripts.call(frame, "$AudioPlayer", "pause", "{}", "pause");
		// 10000 ms is longer than the 5000 ms track, but while paused it must not end.
		clock(10000);
		assertEquals("paused, it does not end", 0, AppletRunner.count("fin"));
		z012ModelScripts.call(frame, "$AudioPlayer", "resume", "{}", "resume");
		// After resume, 6000 ms covers the rest of the track, so it ends exactly once.
		clock(6000);
		assertEquals(1, AppletRunner.count("fin"));

		z012ModelScripts.call(frame, "$AudioPlayer", "play", "{url: 'data://song.mp3'}", "again");
		z012ModelScripts.call(frame, "$AudioPlayer", "stop", "{}", "stop");
		// resume after stop still answers code 0, yet the count stays at 1 over the next 10000 ms.
		assertEquals("0", z012ModelScripts.call(frame, "$AudioPlayer", "resume", "{}", "after").getString("code"));
		clock(10000);
		assertEquals("stopped, it does not end", 1, AppletRunner.count("fin"));
	}

	private static void clock(long ms) {
		// idleFor moves the main looper clock forward and runs the tasks that fall due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		MainActivityStartTest.idle();
	}

	private String path(String dataUrl) {
		return z012IO.Instance.GetDataFileFullPath(dataUrl, applet, false);
	}

	/** 等到相册格子载入（工作线程查询后回到 UI 线程），返回当前的格子视图 */
	private static GridView waitForRows(ViewGroup main) throws Exception {
		GridView grid = null;
		// Up to 100 tries 10 ms apart. The grid is looked up again each time because a click can
		// replace it.
		for (int i = 0; i < 100 && (grid == null || grid.getAdapter().getCount() == 0); i++) {
			MainActivityStartTest.idle();
			grid = (GridView) find(main, GridView.class);
			Thread.sleep(10);
		}
		return grid;
	}

	/**
	 * Depth-first search that returns the first view of the given type, or null.
	 */
	private static View find(View view, Class<?> type) {
		if (type.isInstance(view))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	private static View find(View view, String text) {
		// Matches only a Button whose text is exactly equal.
		if (view instanceof Button && text.equals(((Button) view).getText().toString()))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** 一张真实的 PNG（由 JDK 编码） */
	private static byte[] png(int w, int h) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// An all-black RGB image of the given size, encoded as PNG.
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	private static void writePng(File file, int w, int h) throws Exception {
		// Parent folders are created first so the file can be written under new folders such as
		// DCIM/pics.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(png(w, h));
		out.close();
	}

	/** 媒体库：FakeMedia.files 中的图片，没有缩略图 */
	public static class FakeMedia extends z012ModelScripts.Rows {
		/**
		 * Static so the test can set the rows that the provider instance Robolectric created will
		 * answer.
		 */
		static String[] files = new String[0];

		/** scan_file：返回该文件原来的地址 */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// A media scan is answered with the file URI of the scanned path, so the scanned file
			// keeps its own address.
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			// Thumbnail queries get an empty cursor, so no photo has a thumbnail.
			if (uri.getPath().contains("thumbnails"))
				return c;
			for (int i = 0; i < files.length; i++) {
				// args[0] is treated as a LIKE pattern: removing % turns it into a path prefix.
				// For example, '<dir>/%' keeps only files in that folder.
				if (args != null && !files[i].startsWith(args[0].replace("%", "")))
					continue;
				Object[] row = new Object[projection.length];
				for (int j = 0; j < projection.length; j++) {
					String col = projection[j];
					// _ID is the 1-based index as a long, DATA is the path, DISPLAY_NAME is the
					// file name, and any other column gets the file length.
					row[j] = col.equals(MediaStore.Images.Media._ID) ? (Object) (long) (i + 1)
							: col.equals(MediaStore.Images.Media.DATA) ? files[i]
							: col.equals(MediaStore.Images.Media.DISPLAY_NAME) ? new File(files[i]).getName()
							: (Object) new File(files[i]).length();
				}
				c.addRow(row);
			}
			return c;
		}
	}
}
