/*
 * Checks the container views built from page JSON by z012ViewPageKit.open: an absolute Layout,
 * VLayout and HLayout that stack their children, an AnimationView that swaps in other page files,
 * and the two scroll views. Expected positions are design values multiplied by the page's X or Y
 * zoom and cast to int. Script callbacks are registered with on(name) and counted with
 * AppletRunner.count. Values that scripts store with put or keep are read back with mem. Template
 * and page files are written with z012PageTest.write before the script calls that load them.
 */
package z012lib.z012Core.z012Model.z012ModelUIDM;

import static com.z012.single.AppletRunner.count;
import static com.z012.single.AppletRunner.mem;
import static com.z012.single.AppletRunner.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewPageKit.view;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.z012.single.AppletRunner;
import com.z012.single.MainActivityStartTest;

import z012lib.z012RunTime.z012BaseActivity;

/**
 * 布局与容器视图：Layout、VLayout、HLayout、AnimationView、VScrollView、HScrollView
 */
@RunWith(RobolectricTestRunner.class)
public class z012LayoutViewsTest {

	/**
	 * A one-label template, 100 wide and 25 high, used by the insert calls. Its height of 25
	 * drives the VLayout height checks.
	 */
	static final String ROW = "{'RootView':{'type':'Label','id':'row','x':'0','y':'0','width':'100','height':'25','text':'row'}}";

	@Test
	public void layoutPlacesChildrenAndReportsTouches() throws Exception {
		z012BaseActivity frame = z012ViewPageKit.open("layout",
				"{'type':'Layout','id':'box','x':'20','y':'40','width':'200','height':'100','backgroundcolor':'00FF00FF',"
						+ "'touchanimation':'true','ontouch':'touch','ontouchdown':'down','ontouchup':'up','views':["
						+ "{'type':'Label','id':'in','x':'10','y':'20','width':'50','height':'20','text':'in'}]},"
						+ "{'type':'Layout','id':'pic','x':'0','y':'200','width':'50','height':'50','defaultimage':'bg.png'}",
				"on('touch'); on('down'); on('up');");
		z012Page page = frame.getRootPage();
		AbsoluteLayout box = view(frame, "box");
		// The child label's position is relative to the box that contains it and scaled by zoom.
		// For example, x 10 becomes (int)(10 * xZoom).
		AbsoluteLayout.LayoutParams at = (AbsoluteLayout.LayoutParams) ((View) view(frame, "in")).getLayoutParams();
		assertEquals((int) (10 * page.getXZoom()), at.x);
		assertEquals((int) (20 * page.getYZoom()), at.y);
		assertSame(box, ((View) view(frame, "in")).getParent());

		long now = SystemClock.uptimeMillis();
		// A finger-down at (5, 5), inside the box.
		box.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// touchanimation：按下时缩小
		assertNotNull(box.getAnimation());
		// A finger-up at the same point 50 ms later completes a tap, so down, up and touch each
		// fire once.
		box.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		// Idling delivers the queued script callbacks before they are counted.
		MainActivityStartTest.idle();
		assertEquals(1, count("down"));
		assertEquals(1, count("up"));
		assertEquals(1, count("touch"));

		// 背景图不在时用 defaultimage
		z012BasicViewsTest.writePng("bg.png", 6, 3);
		run(frame, "set('$Page.pic', 'backgroundimage', 'missing.png');");
		BitmapDrawable background = (BitmapDrawable) ((View) view(frame, "pic")).getBackground();
		assertEquals(6, background.getBitmap().getWidth());
	}

	@Test
	public void layoutTapAfterALongDragStillReportsTouch() throws Exception {
		z012BaseActivity frame = z012ViewPageKit.open("dragtap",
				"{'type':'Layout','id':'box','x':'0','y':'0','width':'200','height':'100','ontouch':'touch'}", "on('touch');");
		AbsoluteLayout box = view(frame, "box");
		long now = SystemClock.uptimeMillis();
		// 拖出视图很远后松开：不算点击
		box.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// The finger moves to y 900, far outside the 100-high box, so the release must not count
		// as a tap.
		box.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 5, 900, 0));
		box.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 5, 900, 0));
		// 随后原地点一下：是点击
		MainActivityStartTest.tap(box);
		assertEquals(1, count("touch"));
	}

	@Test
	public void vlayoutStacksChildrenAndInsertsTemplates() throws Exception {
		// The declared height of 10 and child a's y of 99 are both overridden by the VLayout
		// stacking.
		z012BaseActivity frame = z012ViewPageKit.open("vlayout",
				"{'type':'VLayout','id':'list','x':'0','y':'0','width':'200','height':'10','views':["
						+ "{'type':'Label','id':'a','x':'5','y':'99','width':'100','height':'30','text':'a'},"
						+ "{'type':'Label','id':'b','x':'0','y':'0','width':'150','height':'50','text':'b'}]}",
				"");
		z012PageTest.write("row.ui", ROW);
		z012Page page = frame.getRootPage();
		// 从上到下排列，忽略 y；高度为子视图之和，宽度为最宽者
		assertEquals((int) (30 * page.getYZoom()), ((AbsoluteLayout.LayoutParams) ((View) view(frame, "b")).getLayoutParams()).y);
		assertEquals((int) (5 * page.getXZoom()), ((AbsoluteLayout.LayoutParams) ((View) view(frame, "a")).getLayoutParams()).x);
		run(frame, "put('h', get('$Page.list', 'height')); put('w', get('$Page.list', 'width'));");
		// The height is the sum of the children, 30 + 50 = 80. The width is the widest child, 150,
		// not the declared 200.
		assertEquals("80", mem("h"));
		assertEquals("150", mem("w"));

		// Inserts the row template after a, removes b, then redraws. That leaves children a and
		// row, with row at y 30 and a total height of 30 + 25 = 55.
		run(frame, "call('$Page.list', 'insert', {target: 'a', viewtemplate: 'pagefile://row.ui'}, 'inserted');"
				+ "call('$Page.list', 'remove', {id: 'b'}, 'removed');"
				+ "call('$Page.list', 'redraw', {}, 'redrawn');");
		assertEquals(1, count("inserted"));
		assertEquals(1, count("removed"));
		assertEquals(1, count("redrawn"));
		ViewGroup list = view(frame, "list");
		assertEquals(2, list.getChildCount());
		assertEquals("row", ((TextView) list.getChildAt(1)).getText().toString());
		assertEquals((int) (30 * page.getYZoom()), ((AbsoluteLayout.LayoutParams) list.getChildAt(1).getLayoutParams()).y);
		run(frame, "put('h', get('$Page.list', 'height'));");
		assertEquals("55", mem("h"));
	}

	@Test
	public void vlayoutFindsAnInsertedViewByItsId() throws Exception {
		z012BaseActivity frame = z012ViewPageKit.open("vfind",
				"{'type':'VLayout','id':'list','x':'0','y':'0','width':'200','height':'10','views':["
						+ "{'type':'Label','id':'a','x':'0','y':'0','width':'100','height':'30','text':'a'}]}",
				"");
		z012PageTest.write("row.ui", ROW);
		run(frame, "call('$Page.list', 'insert', {target: 'a', viewtemplate: 'row.ui'}); put('t', get('$Page.list.row', 'text'));");
		assertEquals("row", mem("t"));
	}

	@Test
	public void hlayoutLinesUpChildrenAndInsertsTemplates() throws Exception {
		// The declared width of 10 and child a's x of 99 are overridden by the horizontal
		// stacking.
		z012BaseActivity frame = z012ViewPageKit.open("hlayout",
				"{'type':'HLayout','id':'bar','x':'0','y':'0','width':'10','height':'40','views':["
						+ "{'type':'Label','id':'a','x':'99','y':'5','width':'60','height':'30','text':'a'},"
						+ "{'type':'Label','id':'b','x':'0','y':'0','width':'80','height':'20','text':'b'}]}",
				"");
		z012PageTest.write("row.ui", ROW);
		z012Page page = frame.getRootPage();
		// 从左到右排列，忽略 x；宽度为子视图之和
		assertEquals((int) (60 * page.getXZoom()), ((AbsoluteLayout.LayoutParams) ((View) view(frame, "b")).getLayoutParams()).x);
		assertEquals((int) (5 * page.getYZoom()), ((AbsoluteLayout.LayoutParams) ((View) view(frame, "a")).getLayoutParams()).y);
		// The width is 60 + 80 = 140. An insert with no target puts the row first, at child 0, and
		// after redraw the width is 140 + 100 = 240.
		run(frame, "put('w', get('$Page.bar', 'width'));"
				+ "call('$Page.bar', 'insert', {viewtemplate: 'row.ui'}, 'inserted'); call('$Page.bar', 'redraw');"
				+ "put('w2', get('$Page.bar', 'width'));");
		assertEquals("140", mem("w"));
		assertEquals(1, count("inserted"));
		assertEquals("240", mem("w2"));
		assertEquals("row", ((TextView) ((ViewGroup) view(frame, "bar")).getChildAt(0)).getText().toString());
	}

	@Test
	public void animationViewShowsItsViewThenAnotherPage() throws Exception {
		z012BaseActivity frame = z012ViewPageKit.open("anim",
				"{'type':'AnimationView','id':'anim','x':'0','y':'0','width':'320','height':'200','views':["
						+ "{'type':'Layout','id':'first','x':'0','y':'0','width':'320','height':'200','views':["
						+ "{'type':'Label','id':'hello','x':'10','y':'20','width':'100','height':'20','text':'first'}]}]},"
						+ "{'type':'Label','id':'bound','x':'0','y':'300','width':'100','height':'20','text':'@title'}",
				"");
		z012Page page = frame.getRootPage();
		View hello = view(frame, "hello");
		AbsoluteLayout.LayoutParams at = (AbsoluteLayout.LayoutParams) hello.getLayoutParams();
		// Inside the animation view, both y and height are scaled by the Y zoom.
		assertEquals((int) (20 * page.getYZoom()), at.y);
		assertEquals((int) (20 * page.getYZoom()), at.height);
		// 含动画视图的页面也能绑定数据
		run(frame, "call('$Page', 'binddata', {title: 'bound'});");
		assertEquals("bound", ((TextView) view(frame, "bound")).getText().toString());

		z012PageTest.write("next.ui", "{'RootView':{'type':'Layout','id':'root','x':'0','y':'0','width':'320','height':'200','views':["
				+ "{'type':'Label','id':'title','x':'0','y':'0','width':'100','height':'20','text':'next page'}]}}");
		// The next page's script subscribes to onloaded and ondisappear, so the test can wait for
		// the load and later see the page leave.
		z012PageTest.write("next.script", z012ViewPageKit.JS + "on('nextloaded'); z012SubscribeObjectEvent('$Page', 'onloaded', 'nextloaded');"
				+ "on('nextgone'); z012SubscribeObjectEvent('$Page', 'ondisappear', 'nextgone');");
		run(frame, "call('$Page.anim', 'showpage', {path: 'next.ui', animtype: 'push_left'});"
				+ "put('page', get('$Page.anim', 'currentpage'));");
		AppletRunner.await("nextloaded");
		assertEquals("next.ui", mem("page"));
		// The ViewFlipper is the first child of the anim container, and its current view is the
		// loaded page.
		ViewFlipper flipper = (ViewFlipper) ((ViewGroup) view(frame, "anim")).getChildAt(0);
		assertEquals("next page", ((TextView) ((ViewGroup) flipper.getCurrentView()).getChildAt(0)).getText().toString());

		// 换下一页时，离开的页面收到 ondisappear
		z012PageTest.write("third.ui", "{'RootView':{'type':'Layout','id':'root','x':'0','y':'0','width':'320','height':'200'}}");
		run(frame, "call('$Page.anim', 'showpage', {path: 'third.ui'});");
		// Showing a third page sends exactly one ondisappear to the page that is leaving.
		assertEquals(1, count("nextgone"));
	}

	@Test
	public void scrollViewsScrollToTheirEnds() throws Exception {
		z012BaseActivity frame = z012ViewPageKit.open("scroll",
				"{'type':'VScrollView','id':'vs','x':'0','y':'0','width':'200','height':'100','views':["
						+ "{'type':'Layout','id':'tall','x':'0','y':'0','width':'200','height':'1000','views':["
						+ "{'type':'Label','id':'end','x':'0','y':'980','width':'200','height':'20','text':'end'}]}]},"
						+ "{'type':'HScrollView','id':'hs','x':'0','y':'200','width':'100','height':'50','views':["
						+ "{'type':'Layout','id':'wide','x':'0','y':'0','width':'1000','height':'50','views':["
						+ "{'type':'Label','id':'right','x':'900','y':'0','width':'100','height':'20','text':'right'}]}]}",
				"");
		// For VScrollView the ScrollView is the parent of the content layout. For HScrollView, the
		// view registered under "hs" is itself the HorizontalScrollView.
		ScrollView vertical = (ScrollView) ((View) view(frame, "tall")).getParent();
		HorizontalScrollView horizontal = view(frame, "hs");
		run(frame, "call('$Page.vs', 'tobottom', {}, 'bottom'); call('$Page.hs', 'toright', {}, 'right');");
		assertEquals(1, count("bottom"));
		assertEquals(1, count("right"));
		// Scrolled to the bottom, scrollY equals the content height minus the viewport height. The
		// assertion that follows makes sure that difference is not zero.
		assertEquals(vertical.getChildAt(0).getHeight() - vertical.getHeight(), vertical.getScrollY());
		assertTrue(vertical.getScrollY() > 0);
		assertEquals(horizontal.getChildAt(0).getWidth() - horizontal.getWidth(), horizontal.getScrollX());

		// Scrolling back to the top and to the left resets both offsets to 0.
		run(frame, "call('$Page.vs', 'totop', {}, 'top'); call('$Page.hs', 'toleft', {}, 'left');");
		assertEquals(1, count("top"));
		assertEquals(0, vertical.getScrollY());
		assertEquals(0, horizontal.getScrollX());
	}
}
