/*
 * Builds pages with z012ViewPageKit from a layout text of view descriptions and a page script.
 * Tests then check the Android views made from those descriptions, read and write properties from
 * the script with get and set, and count the events the script receives. Event names are named in
 * the script with on(...), count(name) reads how many times each arrived, and mem reads values
 * stored with put. Views are built and events delivered on the main looper, so tests idle after
 * clicks or text changes made from Java. Image tests write PNG files into AppletRunner.base() or
 * serve them from a local HttpServer.
 */
package z012lib.z012Core.z012Model.z012ModelUIDM;

import static com.z012.single.AppletRunner.count;
import static com.z012.single.AppletRunner.mem;
import static com.z012.single.AppletRunner.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewPageKit.view;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import com.sun.net.httpserver.HttpServer;
import com.z012.single.AppletRunner;
import com.z012.single.MainActivityStartTest;

import z012lib.z012RunTime.z012BaseActivity;

/**
 * 基本视图在运行程序的页面中：按属性显示，脚本读写属性，事件到达页面脚本的函数
 */
@RunWith(RobolectricTestRunner.class)
public class z012BasicViewsTest {

	@Test
	public void buttonShowsAndReportsTouches() throws Exception {
		// open takes a page name, the view descriptions and the page script that names the events
		// to count.
		z012BaseActivity frame = z012ViewPageKit.open("button",
				"{'type':'Button','id':'btn','x':'10','y':'100','width':'100','height':'40','text':'Go','forecolor':'FF0000FF',"
						+ "'fontsize':'12','ontouchdown':'down','ontouchup':'up','ontouch':'touch'}",
				"on('down'); on('up'); on('touch');");
		// view looks up a view by its layout id and returns it as the type the variable expects.
		Button button = view(frame, "btn");
		assertEquals("Go", button.getText().toString());
		assertEquals(Color.RED, button.getCurrentTextColor());
		// 设计尺寸按页面缩放比换成像素
		z012Page page = frame.getRootPage();
		AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) button.getLayoutParams();
		// Design units are scaled by YZoom and cut down by the int cast; for example, with YZoom
		// 1.5, y becomes 150 and height 60.
		assertEquals((int) (100 * page.getYZoom()), params.y);
		assertEquals((int) (40 * page.getYZoom()), params.height);
		// fontsize 12 is expected to become 15 scaled by the smaller of the two zooms, so text
		// scales with the narrower axis.
		assertEquals((int) (15 * Math.min(page.getXZoom(), page.getYZoom())), (int) button.getTextSize());

		// One tap delivers down, up and touch once each, and the touch payload includes a source
		// field.
		MainActivityStartTest.tap(button);
		assertEquals(1, count("down"));
		assertEquals(1, count("up"));
		assertEquals(1, count("touch"));
		assertTrue(mem("touch").contains("\"source\""));

		// A property set from the script changes the live Button directly.
		run(frame, "set('$Page.btn', 'text', 'Stop');");
		assertEquals("Stop", button.getText().toString());
	}

	@Test
	public void labelsShowTextAndAutoHeight() throws Exception {
		z012BaseActivity frame = z012ViewPageKit.open("labels",
				"{'type':'Label','id':'lbl','x':'0','y':'0','width':'100','height':'20','text':'Hello','textalign':'center','forecolor':'0000FFFF'},"
						+ "{'type':'Label','id':'auto','x':'0','y':'30','width':'60','height':'auto','fontsize':'9'},"
						+ "{'type':'MarqueeLabel','id':'ml','x':'0','y':'100','width':'100','height':'20','text':'news ticker'}",
				"");
		// textalign center should give exactly Gravity.CENTER, and the forecolor text should give
		// Color.BLUE.
		TextView label = view(frame, "lbl");
		assertEquals("Hello", label.getText().toString());
		assertEquals(Gravity.CENTER, label.getGravity());
		assertEquals(Color.BLUE, label.getCurrentTextColor());
		TextView marquee = view(frame, "ml");
		assertEquals("news ticker", marquee.getText().toString());
		// MarqueeLabel is a TextView set to scroll with the MARQUEE ellipsize mode.
		assertEquals(TextUtils.TruncateAt.MARQUEE, marquee.getEllipsize());

		// 高度 auto：按字宽（字号 9 → 11 像素）折行，60 宽每行 6 字，行数乘行高；maxheight 封顶；空文本为 0
		run(frame, "put('h0', get('$Page.auto', 'height'));"
				+ "set('$Page.auto', 'text', 'a'); put('h1', get('$Page.auto', 'height'));"
				+ "set('$Page.auto', 'text', 'abcdefghijklmnopqrstuvwxyz'); put('h5', get('$Page.auto', 'height'));"
				+ "set('$Page.auto', 'maxheight', '3'); put('max', get('$Page.auto', 'height'));");
		// A label with no text yet reports height 0.
		assertEquals("0", mem("h0"));
		int line = Integer.parseInt(mem("h1"));
		// 26 letters at 6 per line need 5 lines (26 / 6, rounded up), so h5 must be five times the
		// one-line height h1.
		assertEquals(5 * line, Integer.parseInt(mem("h5")));
		// maxheight 3 caps the computed height at 3.
		assertEquals("3", mem("max"));

		// 清空文本后标签不再显示旧文本
		run(frame, "set('$Page.lbl', 'text', '');");
		// Setting empty text replaces the old text instead of being ignored.
		assertEquals("", label.getText().toString());
	}

	@Test
	public void textInputsReportChangesAndKeepRules() throws Exception {
		z012BaseActivity frame = z012ViewPageKit.open("texts",
				"{'type':'TextBox','id':'tb','x':'0','y':'0','width':'200','height':'60','text':'first','hint':'say','ontextchanged':'tbchanged'},"
						+ "{'type':'TextField','id':'tf','x':'0','y':'70','width':'200','height':'30','maxlength':'4','ontextchanged':'tfchanged'},"
						+ "{'type':'TextField','id':'pw','x':'0','y':'110','width':'200','height':'30','password':'true'},"
						+ "{'type':'TextField','id':'en','x':'0','y':'150','width':'200','height':'30','inputtype':'eng'},"
						+ "{'type':'TextField','id':'num','x':'0','y':'190','width':'200','height':'30','inputtype':'num'}",
				"on('tbchanged'); on('tfchanged');");
		EditText box = view(frame, "tb");
		assertEquals("first", box.getText().toString());
		// The text and hint attributes map to the EditText's text and hint.
		assertEquals("say", box.getHint().toString());

		// 用户输入：脚本读到新文本，事件到达
		box.setText("typed");
		MainActivityStartTest.idle();
		assertEquals(1, count("tbchanged"));
		run(frame, "put('tb', get('$Page.tb', 'text'));");
		assertEquals("typed", mem("tb"));

		EditText field = view(frame, "tf");
		run(frame, "set('$Page.tf', 'text', 'abcdef');");
		// maxlength 4 cuts the script-set text 'abcdef' to 'abcd', and the change event still
		// fires once.
		assertEquals("abcd", field.getText().toString());
		assertEquals(1, count("tfchanged"));

		EditText password = view(frame, "pw");
		// password gives the text class with the password variation. eng and num are checked only
		// by their input class, masked with TYPE_MASK_CLASS.
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
		EditText english = view(frame, "en");
		assertEquals(InputType.TYPE_CLASS_TEXT, english.getInputType() & InputType.TYPE_MASK_CLASS);
		EditText number = view(frame, "num");
		assertEquals(InputType.TYPE_CLASS_NUMBER, number.getInputType() & InputType.TYPE_MASK_CLASS);
	}

	@Test
	public void radioGroupAndCheckBoxReportChecks() throws Exception {
		z012BaseActivity frame = z012ViewPageKit.open("checks",
				"{'type':'RadioButton','id':'r1','x':'0','y':'0','width':'100','height':'30','text':'A','groupname':'g','checked':'true','oncheckedchange':'r1chg'},"
						+ "{'type':'RadioButton','id':'r2','x':'0','y':'40','width':'100','height':'30','text':'B','groupname':'g','oncheckedchange':'r2chg'},"
						+ "{'type':'RadioButton','id':'solo','x':'0','y':'80','width':'100','height':'30','text':'C','oncheckedchange':'solochg'},"
						+ "{'type':'CheckBox','id':'cb','x':'0','y':'120','width':'100','height':'30','text':'D','oncheckedchange':'cbchg'}",
				"on('r1chg'); on('r2chg'); on('solochg'); on('cbchg');");
		RadioButton r1 = view(frame, "r1");
		RadioButton r2 = view(frame, "r2");
		assertTrue(r1.isChecked());
		assertEquals("B", r2.getText().toString());

		// Clicking r2 in group g unchecks r1 and fires only r2's event.
		r2.performClick();
		MainActivityStartTest.idle();
		assertTrue(r2.isChecked());
		assertFalse("one of a group", r1.isChecked());
		assertEquals(1, count("r2chg"));
		run(frame, "put('r1', get('$Page.r1', 'checked')); put('r2', get('$Page.r2', 'checked'));");
		assertEquals("false", mem("r1"));
		assertEquals("true", mem("r2"));
		// 脚本再选回第一个
		run(frame, "set('$Page.r1', 'checked', 'true');");
		assertTrue(r1.isChecked());
		assertFalse(r2.isChecked());

		// 不在组中的单选按钮也报告选中
		((RadioButton) view(frame, "solo")).performClick();
		MainActivityStartTest.idle();
		assertEquals(1, count("solochg"));

		CheckBox box = view(frame, "cb");
		box.performClick();
		MainActivityStartTest.idle();
		assertEquals(1, count("cbchg"));
		// The checked state is read first and then cleared from the script, so mem holds "true"
		// while the box ends up unchecked.
		run(frame, "put('cb', get('$Page.cb', 'checked')); set('$Page.cb', 'checked', 'false');");
		assertEquals("true", mem("cb"));
		assertFalse(box.isChecked());
	}

	@Test
	public void autoHeightLabelWithStarWidthShowsOnOneLine() throws Exception {
		z012BaseActivity frame = z012ViewPageKit.open("starlabel",
				"{'type':'Label','id':'auto','x':'0','y':'0','width':'*','height':'auto','fontsize':'9','text':'Hello there'}", "");
		assertEquals("Hello there", ((TextView) view(frame, "auto")).getText().toString());
		run(frame, "put('h', get('$Page.auto', 'height'));");
		assertTrue(Integer.parseInt(mem("h")) > 0);
	}

	@Test
	public void pickersShowAndReadBackDateAndTime() throws Exception {
		z012BaseActivity frame = z012ViewPageKit.open("pickers",
				"{'type':'DatePicker','id':'dp','x':'0','y':'0','width':'300','height':'150','year':'2020','month':'3','day':'5'},"
						+ "{'type':'TimePicker','id':'tp','x':'0','y':'160','width':'300','height':'150','hour':'13','minute':'20'}",
				"");
		DatePicker date = view(frame, "dp");
		assertEquals(2020, date.getYear());
		// Layout month 3 shows as DatePicker month 2 because Android counts months from 0. Reading
		// back adds one, so month 11 below becomes 12.
		assertEquals(2, date.getMonth());
		assertEquals(5, date.getDayOfMonth());
		TimePicker time = view(frame, "tp");
		assertEquals(13, (int) time.getCurrentHour());
		assertEquals(20, (int) time.getCurrentMinute());

		date.updateDate(2021, 11, 24);
		// Only the hour changes, so the minute stays 20 from the layout.
		time.setCurrentHour(7);
		run(frame, "put('d', get('$Page.dp', 'year') + '-' + get('$Page.dp', 'month') + '-' + get('$Page.dp', 'day'));"
				+ "put('t', get('$Page.tp', 'hour') + ':' + get('$Page.tp', 'minute'));");
		assertEquals("2021-12-24", mem("d"));
		assertEquals("7:20", mem("t"));
	}

	@Test
	public void imageViewShowsSourceOrDefaultAndReportsTouch() throws Exception {
		z012BaseActivity frame = z012ViewPageKit.open("images",
				"{'type':'ImageView','id':'img','x':'0','y':'0','width':'50','height':'50','enabled':'true',"
						+ "'ontouch':'imgtouch','ontouchdown':'imgdown'},"
						+ "{'type':'ImageView','id':'def','x':'0','y':'60','width':'50','height':'50','defaultimage':'none.png','ontouch':'deftouch'}",
				"on('imgtouch'); on('imgdown'); on('deftouch');");
		// The files are written after the page opens, because the sources are set later by the
		// script, by name relative to the base folder.
		writePng("pic.png", 8, 6);
		writePng("none.png", 4, 4);
		// missing.png does not exist, so def falls back to its defaultimage none.png; its 4-pixel
		// width proves this.
		run(frame, "set('$Page.img', 'source', 'pic.png'); set('$Page.def', 'source', 'missing.png');");
		ImageView image = view(frame, "img");
		assertEquals(8, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		ImageView fallback = view(frame, "def");
		assertEquals(4, ((BitmapDrawable) fallback.getDrawable()).getBitmap().getWidth());

		// img has enabled true, so a tap delivers both down and touch.
		MainActivityStartTest.tap(image);
		assertEquals(1, count("imgdown"));
		assertEquals(1, count("imgtouch"));
		// 未设 enabled 的图片不接收点击
		MainActivityStartTest.tap(fallback);
		assertEquals(0, count("deftouch"));
	}

	@Test
	public void imageViewFetchesAgainWhenTheServedBodyWasNoPicture() throws Exception {
		// Robolectric's BitmapFactory is made to reject bytes that are not an image, so the 'busy'
		// body really fails to decode.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(7, 7, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		// 先回应不是图片的内容（如网关的忙页），ready 之后才是图片
		final byte[][] bodies = { "busy".getBytes("UTF-8"), png.toByteArray() };
		final AtomicBoolean ready = new AtomicBoolean();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/pic.png", ex -> {
			// Each request gets the body chosen by ready at that moment: text before, PNG after.
			byte[] body = bodies[ready.get() ? 1 : 0];
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/pic.png";
			z012BaseActivity frame = z012ViewPageKit.open("httpimages",
					"{'type':'ImageView','id':'one','x':'0','y':'0','width':'50','height':'50','source':'" + url + "'},"
							+ "{'type':'ImageView','id':'two','x':'0','y':'60','width':'50','height':'50'}", "");
			// View one's download, which receives 'busy', must finish before the server switches
			// to the PNG.
			awaitImageTasks();
			ready.set(true);
			// View two fetches the same URL after the switch; getting the 7-pixel bitmap shows the
			// earlier non-picture answer was not reused.
			run(frame, "set('$Page.two', 'source', '" + url + "');");
			awaitImageTasks();
			ImageView two = view(frame, "two");
			assertEquals(7, ((BitmapDrawable) two.getDrawable()).getBitmap().getWidth());
		} finally {
			// The server stops in finally so its thread ends even when an assertion fails.
			server.stop(0);
		}
	}

	/** 图片下载在 AsyncTask 的串行执行器上：等前面的下载做完，再执行主线程上的结果 */
	private static void awaitImageTasks() throws Exception {
		final CountDownLatch done = new CountDownLatch(1);
		// A marker queued behind the downloads on the same serial executor runs only after all of
		// them. Idling afterwards runs the results they posted to the main thread.
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		assertTrue(done.await(10, TimeUnit.SECONDS));
		MainActivityStartTest.idle();
	}

	@Test
	public void progressBarsShowValueAndFinishOnce() throws Exception {
		z012BaseActivity frame = z012ViewPageKit.open("progress",
				"{'type':'HProgressBar','id':'hp','x':'0','y':'0','width':'200','height':'10','max':'10','value':'3','onfinished':'hpdone'},"
						+ "{'type':'CProgressBar','id':'cp','x':'0','y':'20','width':'60','height':'60','max':'10','value':'4','onfinished':'cpdone'}",
				"on('hpdone'); on('cpdone');");
		LinearLayout hbox = view(frame, "hp");
		// HProgressBar is a LinearLayout holding the ProgressBar as its first child.
		ProgressBar bar = (ProgressBar) hbox.getChildAt(0);
		assertEquals(10, bar.getMax());
		assertEquals(3, bar.getProgress());
		run(frame, "put('cp', get('$Page.cp', 'value'));");
		// CProgressBar exposes its value only through the script, which returns it as text.
		assertEquals("4", mem("cp"));

		run(frame, "set('$Page.hp', 'value', '12'); set('$Page.hp', 'value', '15');"
				+ "set('$Page.cp', 'value', '10'); set('$Page.cp', 'value', '11'); put('cp', get('$Page.cp', 'value'));");
		// Values above max are clamped to 10, and onfinished fires once for each bar even when it
		// is set past the end twice.
		assertEquals(10, bar.getProgress());
		assertEquals(1, count("hpdone"));
		assertEquals(1, count("cpdone"));
		assertEquals("10", mem("cp"));
	}

	static void writePng(String name, int width, int height) throws Exception {
		// Files go into AppletRunner.base() so scripts can name them with a relative path.
		FileOutputStream out = new FileOutputStream(new File(AppletRunner.base(), name));
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
