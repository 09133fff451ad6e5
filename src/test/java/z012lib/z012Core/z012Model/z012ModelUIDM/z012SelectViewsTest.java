/*
 * Checks four selection views on one shared page built from UI: ComboBox binding and selectindex,
 * SwitchView drawing and events, IndexView grouping and side-bar jumps, and Calendar month display
 * and day taps. Each test opens a fresh page and drives it by script through AppletRunner.run. It
 * then lays out the window and idles the main looper before reading views, so pending work has
 * run. Event data is captured by the on_ handlers that script builds and read back with
 * z012ViewPageKit.data. Pixel colours are read by drawing a view into a bitmap, which is why
 * native graphics mode is on.
 */
package z012lib.z012Core.z012Model.z012ModelUIDM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.z012.single.AppletRunner;
import com.z012.single.MainActivityStartTest;

import z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012BasicControl.z012IndexView.z012IndexViewSideBar;
import z012lib.z012RunTime.z012BaseActivity;

/**
 * 选择类视图：ComboBox（下拉选择）、IndexView（分组列表与侧边索引）、SwitchView（开关）、Calendar（月历）。
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class z012SelectViewsTest {

	/**
	 * Each view names its event handler here. on_selected, on_index and on_date come from
	 * script(...) in open, and on_switch is defined separately. on_today is not named here because
	 * getcurrentday receives it as oncallback.
	 */
	static final String UI = "{\"RootView\":{\"type\":\"Layout\",\"id\":\"root\",\"width\":\"320\",\"height\":\"480\",\"views\":["
			+ "{\"type\":\"ComboBox\",\"id\":\"combo\",\"x\":\"0\",\"y\":\"0\",\"width\":\"200\",\"height\":\"40\",\"selectindex\":\"1\","
			+ "\"forecolor\":\"FF0000FF\",\"onitemselected\":\"on_selected\"},"
			+ "{\"type\":\"SwitchView\",\"id\":\"sw\",\"x\":\"220\",\"y\":\"0\",\"width\":\"60\",\"height\":\"30\",\"checked\":\"true\","
			+ "\"oncheckedchange\":\"on_switch\"},"
			+ "{\"type\":\"IndexView\",\"id\":\"index\",\"x\":\"0\",\"y\":\"50\",\"width\":\"320\",\"height\":\"100\",\"onselected\":\"on_index\"},"
			+ "{\"type\":\"Calendar\",\"id\":\"cal\",\"x\":\"0\",\"y\":\"260\",\"width\":\"320\",\"height\":\"200\",\"selecteddatecolor\":\"00FF00FF\","
			+ "\"oncheckeddate\":\"on_date\"}]}}";

	/**
	 * script stores each event's data under the name after on_. on_switch ignores its data and
	 * instead keeps the switch's checked property as read when the event fires.
	 */
	z012BaseActivity open() throws Exception {
		return AppletRunner.openPage("select", UI, z012ViewPageKit.script("selected", "index", "date", "today")
				+ "function on_switch(d){keep('switch',prop('$Page.sw','checked'));}");
	}

	@Test
	public void comboBoxSelectsTheBoundItemAndReportsIt() throws Exception {
		z012BaseActivity frame = open();
		// This call helper has no callback key: it sends the object as JSON and parses the
		// method's reply.
		AppletRunner.run(frame, "call('$Page.combo','binddata',{data:[{text:'Red',v:1},{text:'Green',v:2},{text:'Blue',v:3}]});");
		Spinner spinner = (Spinner) z012ViewPageKit.view(frame, "combo");
		// Layout and idle come before the adapter checks, so the spinner's shown item exists for
		// text() to find and posted selection work has run.
		z012ViewPageKit.layout(frame);
		MainActivityStartTest.idle();
		assertEquals(3, spinner.getAdapter().getCount());
		// selectindex 1 was set in UI before any data existed, so Green (index 1 of Red, Green,
		// Blue) is expected to be selected once bound, and its record with v 2 reaches
		// on_selected.
		assertEquals("selectindex set in the page applies on binding", 1, spinner.getSelectedItemPosition());
		TextView shown = z012ViewPageKit.text(spinner, "Green");
		assertNotNull(shown);
		// The page's forecolor FF0000FF is expected to show as ARGB 0xFFFF0000 on the displayed
		// item.
		assertEquals(0xFFFF0000, shown.getCurrentTextColor());
		assertEquals("2", new JSONObject(z012ViewPageKit.data("selected")).getString("v"));

		// Setting selectindex to 2 is read back as the string 2 and raises onitemselected again,
		// this time with Blue.
		AppletRunner.run(frame, "z012SetObjectProperty('$Page.combo','selectindex','2'); keep('sel', prop('$Page.combo','selectindex'));");
		z012ViewPageKit.layout(frame);
		MainActivityStartTest.idle();
		assertEquals("2", AppletRunner.mem("sel"));
		assertEquals("Blue", new JSONObject(z012ViewPageKit.data("selected")).getString("text"));

		// 超出项数的序号回到第一项
		AppletRunner.run(frame, "z012SetObjectProperty('$Page.combo','selectindex','7');");
		assertEquals(0, spinner.getSelectedItemPosition());
	}

	@Test
	public void comboBoxTakesFontSizeRightAfterBinding() throws Exception {
		z012BaseActivity frame = open();
		// 绑定后立即改字号（列表还未显示任何一项）：脚本照常往下执行
		AppletRunner.run(frame, "call('$Page.combo','binddata',{data:[{text:'Red'},{text:'Green'}]});"
				+ "z012SetObjectProperty('$Page.combo','fontsize','20'); keep('after','yes');");
		// after is set only if the fontsize set returned normally, so its presence shows that the
		// call neither threw nor stopped the script.
		assertEquals("yes", AppletRunner.mem("after"));
	}

	@Test
	public void switchViewShowsItsStateAndToggles() throws Exception {
		z012BaseActivity frame = open();
		View sw = z012ViewPageKit.view(frame, "sw");
		z012ViewPageKit.layout(frame);
		// A pixel 3 px in from the left edge at mid-height is sampled for the checked track; after
		// the tap, the track near the right edge reads 0xFFCCCCCC.
		assertEquals("checked shows the green track", 0xFF4EBC1B, pixel(sw, 3, sw.getHeight() / 2));

		MainActivityStartTest.tap(sw);
		// on_switch reads checked after the tap, so false means the view changed state before
		// raising oncheckedchange.
		assertEquals("false", AppletRunner.mem("switch"));
		assertEquals(0xFFCCCCCC, pixel(sw, sw.getWidth() - 3, sw.getHeight() / 2));

		// 脚本设 checked：改变显示，但不是用户操作，不发事件
		AppletRunner.run(frame, "keep('switch','none'); z012SetObjectProperty('$Page.sw','checked','true');");
		assertEquals(0xFF4EBC1B, pixel(sw, 3, sw.getHeight() / 2));
		// keep('switch','none') ran first so that any event would overwrite it; none surviving is
		// the proof.
		assertEquals("none", AppletRunner.mem("switch"));
	}

	@Test
	public void indexViewGroupsItemsAndJumpsFromTheSideBar() throws Exception {
		z012BaseActivity frame = open();
		AppletRunner.run(frame, "call('$Page.index','binddata',{data:["
				+ "{indexid:'a',indexvalue:'A',indexdata:[{tag:'1',value:'Ann'},{tag:'2',value:'Amy'}]},"
				+ "{indexid:'b',indexvalue:'B',indexdata:[]},"
				+ "{indexid:'c',indexvalue:'C',indexdata:[{tag:'3',value:'Cy'},{tag:'4',value:'Cleo'}]}]});");
		z012ViewPageKit.layout(frame);
		View index = z012ViewPageKit.view(frame, "index");
		ListView list = z012ViewPageKit.all(index, ListView.class).get(0);
		// Rows: A gives Ann and Amy, B gives none, and C gives Cy and Cleo, so 2+0+2 = 4.
		assertEquals("groups without items add no rows", 4, list.getAdapter().getCount());
		assertNotNull("the group letter heads its first row", z012ViewPageKit.text(list, "A"));
		assertNotNull(z012ViewPageKit.text(list, "Ann"));

		// 按住侧边条的最下一格（C）：列表跳到 C 组的第一行，弹出字母；松开后隐藏
		z012IndexViewSideBar bar = z012ViewPageKit.all(index, z012IndexViewSideBar.class).get(0);
		long t = SystemClock.uptimeMillis();
		// The touch lands 2 px above the bar's bottom, inside its last cell, which for letters A,
		// B, C is C.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, bar.getHeight() - 2, 0));
		WindowManager wm = (WindowManager) frame.getSystemService(Context.WINDOW_SERVICE);
		TextView popup = null;
		// The letter popup is its own window, so it is searched for among the views the shadow
		// window manager holds, not in the page tree.
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews())
			if (v instanceof TextView && "C".equals(((TextView) v).getText().toString()))
				popup = (TextView) v;
		assertNotNull("the letter pops up", popup);
		assertEquals(View.VISIBLE, popup.getVisibility());
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, bar.getHeight() - 2, 0));
		assertEquals(View.INVISIBLE, popup.getVisibility());
		z012ViewPageKit.layout(frame);
		// Row 2 is Cy, the first row of group C after Ann (0) and Amy (1). A layout pass is needed
		// before the list reports its first visible position.
		assertEquals(2, list.getFirstVisiblePosition());

		// 点该行：事件带分组的 indexid 和该项的 tag、value
		list.performItemClick(list.getChildAt(0), 2, 2);
		// The position argument 2 picks Cy; idling lets the selection event reach on_index before
		// it is read.
		MainActivityStartTest.idle();
		JSONObject selected = new JSONObject(z012ViewPageKit.data("index"));
		assertEquals("c", selected.getString("indexid"));
		assertEquals("3", selected.getString("tag"));
		assertEquals("Cy", selected.getString("value"));
	}

	@Test
	public void calendarShowsTheMonthAndReportsTheTappedDay() throws Exception {
		z012BaseActivity frame = open();
		View cal = z012ViewPageKit.view(frame, "cal");
		z012ViewPageKit.layout(frame);
		Calendar now = Calendar.getInstance();
		// The header is built as year + 年 + month, using Calendar's zero-based month plus one; for
		// example, month index 2 gives 3月.
		assertNotNull(z012ViewPageKit.text(cal, now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月"));

		AppletRunner.run(frame, "call('$Page.cal','getcurrentday',{oncallback:'on_today'});");
		// getcurrentday is expected to return today at local midnight in milliseconds, so this
		// copy has its time fields zeroed.
		Calendar today = (Calendar) now.clone();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		assertEquals(String.valueOf(today.getTimeInMillis()), z012ViewPageKit.data("today"));

		// 下一年再下一月，点该月 15 日：事件带该日的毫秒数，该格用选中色
		AppletRunner.run(frame, "call('$Page.cal','nextyear',{}); call('$Page.cal','nextmonth',{});");
		// The expected month starts from today's midnight copy, moves to day 1, then goes forward
		// one year and one month to match nextyear followed by nextmonth.
		Calendar shown = (Calendar) today.clone();
		shown.set(Calendar.DAY_OF_MONTH, 1);
		shown.add(Calendar.YEAR, 1);
		shown.add(Calendar.MONTH, 1);
		assertNotNull(z012ViewPageKit.text(cal, shown.get(Calendar.YEAR) + "年" + (shown.get(Calendar.MONTH) + 1) + "月"));
		TextView day15 = null;
		// If several cells read 15, the loop keeps the last one found in tree order.
		for (TextView t : z012ViewPageKit.all(cal, TextView.class))
			if ("15".equals(t.getText().toString()))
				day15 = t;
		day15.performClick();
		MainActivityStartTest.idle();
		shown.set(Calendar.DAY_OF_MONTH, 15);
		// The event's data is the tapped day's local-midnight millisecond value in the shown
		// month.
		assertEquals(String.valueOf(shown.getTimeInMillis()), z012ViewPageKit.data("date"));
		z012ViewPageKit.layout(frame);
		// After a fresh layout, the selecteddatecolor 00FF00FF is expected at pixel (2,2) of the
		// cell as ARGB 0xFF00FF00.
		assertEquals(0xFF00FF00, pixel(day15, 2, 2));
	}

	/**
	 * Draws the view at its current laid-out size into a new ARGB_8888 bitmap and returns one
	 * pixel. Callers lay out first, since Bitmap.createBitmap rejects a zero width or height.
	 */
	static int pixel(View view, int x, int y) {
		Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(b));
		return b.getPixel(x, y);
	}
}
