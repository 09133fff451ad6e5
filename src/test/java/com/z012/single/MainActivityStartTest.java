/*
 * Starts the whole program under Robolectric and checks its first page. startProgram builds
 * MainActivity, polls until it starts its first frame activity, and builds that too. findByText
 * and tap act on the live view tree, and idle drains the main looper after each step. writeScreen
 * lays the frame out at 320x480, renders it with native graphics to screen.png, and dumps the view
 * tree to views.txt. Other tests reuse startProgram, tap and idle.
 */
package com.z012.single;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 启动：MainActivity 安装随程序发布的应用包，打开首页的框架；点击按钮后页面脚本改写标签。
 * 同时把首屏截图和视图树写到 target/start/ 下（README 的启动命令）。
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityStartTest {

	@Test
	public void startsAndShowsFirstPage() throws Exception {
		Activity frame = startProgram();
		// The output directory comes from the start.out system property and defaults to
		// target/start.
		writeScreen(frame, new File(System.getProperty("start.out", "target/start")));
		TextView label = (TextView) findByText(frame.getWindow().getDecorView(), "Hello");
		assertNotNull("the first page shows its label", label);

		View button = findByText(frame.getWindow().getDecorView(), "Go");
		tap(button);
		// The tap runs the page script's handler, which must have rewritten the label's text by
		// the time idle returns.
		assertEquals("app: demo", label.getText().toString());
	}

	/** 启动程序，直到第一个框架显示出页面 */
	public static Activity startProgram() throws Exception {
		// 调试日志只发往本机
		RuntimeEnvironment.getApplication().getSharedPreferences("z012dev_preferences", 0).edit()
				.putString("AppServerIP", "127.0.0.1").commit();
		// setup takes MainActivity through create, start and resume, but the first frame is
		// started later.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		Intent next = null;
		// Polls up to 1000 times, 20 ms apart, idling each turn until MainActivity has started
		// another activity.
		for (int i = 0; i < 1000 && next == null; i++) {
			Thread.sleep(20);
			idle();
			next = shadowOf(main.get()).getNextStartedActivity();
		}
		assertNotNull("the applet opens its first frame", next);
		// The frame's class is taken from the intent, so whichever activity class the applet chose
		// is built with the intent's extras.
		Activity frame = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		idle();
		return frame;
	}

	/** 手指按下再抬起 */
	public static void tap(View view) {
		long now = android.os.SystemClock.uptimeMillis();
		// Both events are at (5,5) in the view's own coordinates. The up event is stamped 50 ms
		// after the down event and shares its down time, so together they form one short press.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		idle();
	}

	/**
	 * First advances the main looper clock by 200 ms, running tasks that come due. Then it idles
	 * another 100 ms, so short delayed posts queued by those tasks also run.
	 */
	public static void idle() {
		ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/**
	 * Depth-first, in child order, and the given view itself is checked first. Returns the first
	 * TextView whose text equals text exactly, or null.
	 */
	public static View findByText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findByText(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	static void writeScreen(Activity activity, File dir) throws Exception {
		dir.mkdirs();
		View root = activity.getWindow().getDecorView();
		// Exact 320x480 specs match the page root's size, so the image has fixed dimensions
		// whatever the emulated screen is.
		root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 320, 480);
		Bitmap bitmap = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(new File(dir, "screen.png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		PrintWriter tree = new PrintWriter(new File(dir, "views.txt"), "UTF-8");
		dumpTree(root, "", tree);
		tree.close();
	}

	/**
	 * Writes one line per view: class name, left and top relative to the parent, width x height,
	 * and quoted text for TextViews. Children are indented two more spaces, e.g.
	 * "android.widget.TextView [0,0 320x40] "Hello"".
	 */
	static void dumpTree(View view, String indent, PrintWriter out) {
		out.println(indent + view.getClass().getName() + " [" + view.getLeft() + "," + view.getTop() + " "
				+ view.getWidth() + "x" + view.getHeight() + "]"
				+ (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : ""));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				dumpTree(((ViewGroup) view).getChildAt(i), indent + "  ", out);
	}
}
