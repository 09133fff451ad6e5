/*
 * Checks the list widgets that build each row from a template page whose "@name" labels are filled
 * from that row's data. Each test opens a page that holds one widget, writes the template files,
 * then sets templates and binds data through script calls. It measures the laid-out children or
 * gives them taps and gestures. The callback names passed to z012ViewPageKit.script are the on_x
 * handlers the page JSON refers to, and z012ViewPageKit.data returns the JSON that a handler
 * received. Row heights come from the template roots: 40 for row.ui and 80 for rowbig.ui.
 */
package z012lib.z012Core.z012Model.z012ModelUIDM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.z012.single.AppletRunner;
import com.z012.single.MainActivityStartTest;

import z012lib.z012RunTime.z012BaseActivity;

/**
 * 模板行的列表：ListView（多模板、点击、追加、下拉刷新、行复用、滚到底），GridView（按行列分页、点击、编辑删除、追加），
 * ExpandableListView（分组与子项、只开一组），ZoomPageView（横排、上滑放大、左拉）。
 * 行模板的根是 Layout，其中 "@name" 的属性按每行数据的 name 绑定。
 */
@RunWith(RobolectricTestRunner.class)
public class z012ListViewsTest {

	static String row(int height, String color) {
		return "{\"RootView\":{\"type\":\"Layout\",\"width\":\"320\",\"height\":\"" + height + "\",\"backgroundcolor\":\"" + color + "\",\"views\":["
				+ "{\"type\":\"Label\",\"x\":\"10\",\"y\":\"5\",\"width\":\"200\",\"height\":\"30\",\"text\":\"@name\"}]}}";
	}

	/**
	 * The list allows pull-down rebound and sends cell taps, long presses and pull-down releases
	 * to the on_cell, on_long and on_down handlers.
	 */
	static final String UI = "{\"RootView\":{\"type\":\"Layout\",\"id\":\"root\",\"width\":\"320\",\"height\":\"480\",\"views\":["
			+ "{\"type\":\"ListView\",\"id\":\"list\",\"x\":\"0\",\"y\":\"0\",\"width\":\"320\",\"height\":\"400\",\"allowdownrebound\":\"true\","
			+ "\"dividercolor\":\"FF0000FF\",\"oncelltouched\":\"on_cell\",\"oncelllongtouched\":\"on_long\",\"ondownrebound\":\"on_down\"}]}}";

	z012BaseActivity open() throws Exception {
		z012BaseActivity frame = AppletRunner.openPage("lists", UI, z012ViewPageKit.script("cell", "long", "down"));
		// The templates are written after the page opens but before any script refers to them by
		// path.
		AppletRunner.write("row.ui", row(40, "FFFFFFFF"));
		AppletRunner.write("rowbig.ui", row(80, "FFFF00FF"));
		return frame;
	}

	static ListView list(z012BaseActivity frame) {
		// The list is found first and the page laid out afterwards, so the list's children exist
		// and are measured when the caller reads them.
		ListView list = z012ViewPageKit.all(z012ViewPageKit.root(frame), ListView.class).get(0);
		z012ViewPageKit.layout(frame);
		return list;
	}

	@Test
	public void listViewShowsTemplatedRowsAndReportsTouches() throws Exception {
		z012BaseActivity frame = open();
		// row.ui is the default template, and 'big' is registered as rowbig.ui. A row selects a
		// registered template through its __viewtemplate field.
		AppletRunner.run(frame, "z012SetObjectProperty('$Page.list','viewtemplate','row.ui');"
				+ "call('$Page.list','addviewtemplates',{data:[{id:'big',viewtemplate:'rowbig.ui'}]});"
				+ "call('$Page.list','binddata',{data:[{name:'Ann'},{name:'Bob',__viewtemplate:'big'}]});");
		ListView list = list(frame);
		assertEquals(2, list.getChildCount());
		assertNotNull(z012ViewPageKit.text(list, "Ann"));
		assertNotNull(z012ViewPageKit.text(list, "Bob"));
		// 80 against 40, so the Bob row is exactly twice the height of the Ann row.
		assertEquals("the second row uses the taller template", 2 * list.getChildAt(0).getHeight(), list.getChildAt(1).getHeight());

		list.performItemClick(list.getChildAt(1), 1, 1);
		// The long-press listener is called directly with the row at position 0, so the long-press
		// handler receives Ann.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		MainActivityStartTest.idle();
		assertEquals("Bob", new JSONObject(z012ViewPageKit.data("cell")).getString("name"));
		assertEquals("Ann", new JSONObject(z012ViewPageKit.data("long")).getString("name"));

		AppletRunner.run(frame, "call('$Page.list','adddata',{data:[{name:'Cy'}]});");
		list = list(frame);
		// adddata appends to the existing rows rather than replacing them, giving 3 rows.
		assertEquals(3, list.getAdapter().getCount());
		assertNotNull(z012ViewPageKit.text(list, "Cy"));

		// 下拉刷新：拖下列表后松开，脚本收到 ondownrebound
		drag((View) list.getParent(), 300);
		assertNotNull(AppletRunner.mem("down"));
	}

	@Test
	public void listRowWithUnknownTemplateUsesTheDefaultTemplate() throws Exception {
		z012BaseActivity frame = open();
		// The unknown template 'nosuch' falls back to row.ui, so both rows have the same height.
		AppletRunner.run(frame, "z012SetObjectProperty('$Page.list','viewtemplate','row.ui');"
				+ "call('$Page.list','binddata',{data:[{name:'Ann',__viewtemplate:'nosuch'},{name:'Bob'}]});");
		ListView list = list(frame);
		assertEquals(2, list.getChildCount());
		assertNotNull(z012ViewPageKit.text(list, "Ann"));
		assertEquals(list.getChildAt(1).getHeight(), list.getChildAt(0).getHeight());
	}

	@Test
	public void listRowWithoutATemplateIsEmptyWhenNoDefaultTemplateIsSet() throws Exception {
		z012BaseActivity frame = open();
		// With no default template set, rows without a known template still take a position (3
		// children) but show no text.
		AppletRunner.run(frame, "call('$Page.list','addviewtemplates',{data:[{id:'big',viewtemplate:'rowbig.ui'}]});"
				+ "call('$Page.list','binddata',{data:[{name:'Ann'},{name:'Bob',__viewtemplate:'big'},{name:'Cy',__viewtemplate:'nosuch'}]});");
		ListView list = list(frame);
		assertEquals(3, list.getChildCount());
		assertNotNull(z012ViewPageKit.text(list, "Bob"));
		assertNull(z012ViewPageKit.text(list, "Ann"));
		assertNull(z012ViewPageKit.text(list, "Cy"));
	}

	@Test
	public void recycledRowsShowTheirOwnDataAfterScrollingToTheBottom() throws Exception {
		z012BaseActivity frame = open();
		// 40 rows of 40 px need 1600 px, but the list is only 400 high, so the list builds views
		// only for the rows that fit.
		AppletRunner.run(frame, "z012SetObjectProperty('$Page.list','viewtemplate','row.ui');"
				+ "var d=[]; for (var i=0;i<40;i++) d.push({name:'n'+i}); call('$Page.list','binddata',{data:d});");
		ListView list = list(frame);
		assertTrue("only the rows that fit are built", list.getChildCount() < 40);
		AppletRunner.run(frame, "call('$Page.list','tobottom',{});");
		list = list(frame);
		// tobottom makes the last row, index 39, visible.
		assertEquals(39, list.getLastVisiblePosition());
		assertNotNull(z012ViewPageKit.text(list, "n39"));
		// A recycled first child shows the name for its own position, "n" plus the first visible
		// index, and not data from the row it was built for.
		assertEquals("n" + list.getFirstVisiblePosition(), z012ViewPageKit.all(list.getChildAt(0), TextView.class).get(0).getText().toString());
	}

	/**
	 * 2 columns by 1 row gives 2 cells per page.
	 */
	static final String GRID_UI = "{\"RootView\":{\"type\":\"Layout\",\"id\":\"root\",\"width\":\"320\",\"height\":\"480\",\"views\":["
			+ "{\"type\":\"GridView\",\"id\":\"grid\",\"x\":\"0\",\"y\":\"0\",\"width\":\"320\",\"height\":\"200\",\"columncount\":\"2\",\"rowcount\":\"1\","
			+ "\"ontouched\":\"on_cell\",\"onitemremoved\":\"on_removed\",\"onlongtouch\":\"on_long\"}]}}";

	static String cell() {
		return "{\"RootView\":{\"type\":\"Layout\",\"width\":\"150\",\"height\":\"60\",\"views\":["
				+ "{\"type\":\"Label\",\"width\":\"140\",\"height\":\"30\",\"text\":\"@name\"}]}}";
	}

	@Test
	public void gridViewPagesCellsByRowsAndColumnsAndRemovesInEditMode() throws Exception {
		z012BaseActivity frame = AppletRunner.openPage("grid", GRID_UI, z012ViewPageKit.script("cell", "removed", "long"));
		AppletRunner.write("cell.ui", cell());
		AppletRunner.run(frame, "z012SetObjectProperty('$Page.grid','viewtemplate','cell.ui');"
				+ "call('$Page.grid','binddata',{data:[{name:'a'},{name:'b'},{name:'c'}]});");
		z012ViewPageKit.layout(frame);
		ViewPager pager = z012ViewPageKit.all(z012ViewPageKit.root(frame), ViewPager.class).get(0);
		// With 2 cells a page, 3 items need ceil(3 / 2) = 2 pages.
		assertEquals("2 cells a page: 3 cells give 2 pages", 2, pager.getAdapter().getCount());
		GridView first = z012ViewPageKit.all(pager, GridView.class).get(0);
		assertEquals(2, first.getNumColumns());
		assertEquals(2, first.getAdapter().getCount());
		assertNotNull(z012ViewPageKit.text(first, "a"));
		// The view with id 111002 holds one child per page, here 2.
		assertEquals("a guide dot a page", 2, ((ViewGroup) frame.findViewById(111002)).getChildCount());

		// 点格子（格子上盖着透明的触摸层），脚本拿到该格的数据和地址
		View cellB = first.getChildAt(1);
		// Child 1 of the cell is the transparent touch layer on top of it, so the tap goes to that
		// layer.
		MainActivityStartTest.tap(((ViewGroup) cellB).getChildAt(1));
		JSONObject touched = new JSONObject(z012ViewPageKit.data("cell"));
		assertEquals("b", touched.getString("name"));
		assertTrue(touched.has("__address"));

		// 进入编辑，点删除标记：脚本收到被删的项，剩下两格合为一页
		AppletRunner.run(frame, "call('$Page.grid','edit',{});");
		View del = cellB.findViewWithTag("del_img");
		assertEquals(View.VISIBLE, del.getVisibility());
		del.performClick();
		MainActivityStartTest.idle();
		assertEquals("b", new JSONObject(z012ViewPageKit.data("removed")).getString("name"));
		// Removing b leaves 2 items, which fit on a single page.
		assertEquals(1, pager.getAdapter().getCount());

		// 追加：超出一页时翻到最后一页
		AppletRunner.run(frame, "call('$Page.grid','adddata',{data:[{name:'d'},{name:'e'}]});");
		assertEquals(2, pager.getAdapter().getCount());
		// Adding d and e makes 4 items and 2 pages, and the pager moves to the last page, index 1.
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void gridViewTurnsToEveryPageAfterTheColumnCountChanges() throws Exception {
		z012BaseActivity frame = AppletRunner.openPage("grid", GRID_UI, z012ViewPageKit.script("cell", "removed", "long"));
		AppletRunner.write("cell.ui", cell());
		AppletRunner.run(frame, "z012SetObjectProperty('$Page.grid','viewtemplate','cell.ui');"
				+ "call('$Page.grid','binddata',{data:[{name:'a'},{name:'b'},{name:'c'}]});"
				+ "z012SetObjectProperty('$Page.grid','columncount','1');");
		ViewPager pager = z012ViewPageKit.all(z012ViewPageKit.root(frame), ViewPager.class).get(0);
		assertEquals("one cell a page: 3 pages", 3, pager.getAdapter().getCount());
		assertEquals(3, ((ViewGroup) frame.findViewById(111002)).getChildCount());
		// Page index 2 is reachable after the reflow, which shows the pager's page count was
		// updated.
		pager.setCurrentItem(2);
		assertEquals(2, pager.getCurrentItem());
	}

	static final String GROUPS_UI = "{\"RootView\":{\"type\":\"Layout\",\"id\":\"root\",\"width\":\"320\",\"height\":\"480\",\"views\":["
			+ "{\"type\":\"ExpandableListView\",\"id\":\"groups\",\"width\":\"320\",\"height\":\"400\","
			+ "\"ongrouptouched\":\"on_group\",\"onchildtouched\":\"on_child\"}]}}";

	@Test
	public void expandableListShowsGroupsWithTheirChildren() throws Exception {
		z012BaseActivity frame = AppletRunner.openPage("groups", GROUPS_UI, z012ViewPageKit.script("group", "child"));
		AppletRunner.write("row.ui", row(40, "FFFFFFFF"));
		AppletRunner.write("rowbig.ui", row(80, "FFFF00FF"));
		// Group headers use the 80-high template and children use the 40-high one.
		AppletRunner.run(frame, "z012SetObjectProperty('$Page.groups','groupviewtemplate','rowbig.ui');"
				+ "z012SetObjectProperty('$Page.groups','childviewtemplate','row.ui');"
				+ "call('$Page.groups','binddata',{data:[{group:{name:'G1'},children:[{name:'c1'},{name:'c2'}]},"
				+ "{group:{name:'G2'},children:[{name:'c3'}]}]});");
		z012ViewPageKit.layout(frame);
		ExpandableListView groups = z012ViewPageKit.all(z012ViewPageKit.root(frame), ExpandableListView.class).get(0);
		assertTrue("the first group opens on binding", groups.isGroupExpanded(0));
		// Only G1 opens on binding, so the flat list shows G1, c1, c2, G2: 4 rows.
		assertEquals("G1, c1, c2, G2", 4, groups.getChildCount());
		assertNotNull(z012ViewPageKit.text(groups, "c2"));

		// 点第二组：第一组收起、第二组展开（只开一组）
		groups.performItemClick(groups.getChildAt(3), 3, 1);
		z012ViewPageKit.layout(frame);
		assertEquals("G2", new JSONObject(z012ViewPageKit.data("group")).getString("name"));
		assertTrue(groups.isGroupExpanded(1));
		assertTrue(!groups.isGroupExpanded(0));
		// After the relayout the flat list is G1, G2, c3, so position 2 is child c3.
		groups.performItemClick(groups.getChildAt(2), 2, 0);
		MainActivityStartTest.idle();
		assertEquals("c3", new JSONObject(z012ViewPageKit.data("child")).getString("name"));
	}

	static final String ZOOM_UI = "{\"RootView\":{\"type\":\"Layout\",\"id\":\"root\",\"width\":\"320\",\"height\":\"480\",\"views\":["
			+ "{\"type\":\"ZoomPageView\",\"id\":\"strip\",\"y\":\"100\",\"width\":\"320\",\"height\":\"100\","
			+ "\"onzoom\":\"on_zoom\",\"onleftrebound\":\"on_left\"}]}}";

	@Test
	public void zoomPageViewLaysItemsOutLeftToRightAndZoomsOnSwipeUp() throws Exception {
		z012BaseActivity frame = AppletRunner.openPage("zoom", ZOOM_UI, z012ViewPageKit.script("zoom", "left"));
		AppletRunner.write("cell.ui", cell());
		AppletRunner.run(frame, "z012SetObjectProperty('$Page.strip','viewtemplate','cell.ui');"
				+ "call('$Page.strip','binddata',{data:[{name:'p1'},{name:'p2'},{name:'p3'}]});");
		z012ViewPageKit.layout(frame);
		ViewGroup strip = (ViewGroup) z012ViewPageKit.view(frame, "strip");
		// Items are 150 wide in a 320 strip. Two items fill 300 px, and the third starts at x 300,
		// still inside, so 3 children are built.
		assertEquals("two 150-wide items fit, the third starts inside", 3, strip.getChildCount());
		// Items sit edge to edge with no gap.
		assertEquals(strip.getChildAt(0).getRight(), strip.getChildAt(1).getLeft());
		assertNotNull(z012ViewPageKit.text(strip, "p2"));

		// 在第二项上向上滑：放大后脚本收到 onzoom 与该项序号
		Thread.sleep(600);
		View second = strip.getChildAt(1);
		long t = SystemClock.uptimeMillis();
		// An upward swipe from y 50 to y 10 (40 px up, 2 px sideways) on the second item.
		second.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 50, 0));
		second.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 22, 10, 0));
		second.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 22, 10, 0));
		// Runs the main looper for one second so that queued main-thread tasks run before the
		// onzoom result is read.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		MainActivityStartTest.idle();
		// Index 1 identifies the second item, the one that was swiped.
		assertEquals(1, new JSONObject(z012ViewPageKit.data("zoom")).getInt("index"));

		// 在最左端继续向右拖（向左拉）：onleftrebound
		Thread.sleep(600);
		t = SystemClock.uptimeMillis();
		// The strip is already at its left end. The finger drags right from x 20 to 170 in 30 px
		// steps, which should fire onleftrebound.
		strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 150, 0));
		for (int i = 1; i <= 5; i++)
			strip.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 20 + i * 30, 150, 0));
		strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 170, 150, 0));
		MainActivityStartTest.idle();
		assertNotNull(AppletRunner.mem("left"));
	}

	/** 从顶部往下拖 dy 像素再松开 */
	static void drag(View view, int dy) {
		// Presses at (50, 20), then makes ten moves of dy / 10 each and releases at 20 + dy. For
		// example, dy 300 gives 30 px steps ending at y 320. Idling afterwards delivers any
		// callback.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 20, 0));
		for (int i = 1; i <= 10; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, 20 + dy * i / 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 50, 20 + dy, 0));
		MainActivityStartTest.idle();
	}
}
