/*
 * Runs TabView on one page whose view names on_tab as its ontabindexchanged handler; on_tab stores
 * the TabView's index property as read when the event fires. open lets a test splice extra TabView
 * properties after that handler entry. It then writes three small tab pages plus a script for the
 * second page that records its own pagedata on appear. Each test binds the three tabs by script,
 * finds the ViewPager in the window, and checks pager positions, title colours and recorded
 * indexes, idling or settling first so page events and posted work have run.
 */
package z012lib.z012Core.z012Model.z012ModelUIDM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.z012.single.AppletRunner;
import com.z012.single.MainActivityStartTest;

import z012lib.z012RunTime.z012BaseActivity;

/**
 * TabView：binddata 给出的每个标签是一整页（path/cacheid/pagedata），标题栏、index 属性、
 * ontabindexchanged 事件；循环时两端各多一页副本，round 自动翻页。
 */
@RunWith(RobolectricTestRunner.class)
public class z012TabViewTest {

	static final String UI = "{\"RootView\":{\"type\":\"Layout\",\"id\":\"root\",\"width\":\"320\",\"height\":\"480\",\"views\":["
			+ "{\"type\":\"TabView\",\"id\":\"tabs\",\"x\":\"0\",\"y\":\"0\",\"width\":\"320\",\"height\":\"400\","
			+ "\"toptitlevisible\":\"true\",\"highlightcolor\":\"FF0000FF\",\"forecolor\":\"0000FFFF\","
			+ "\"ontabindexchanged\":\"on_tab\"}]}}";

	/**
	 * Builds a page whose only label shows text, so text() lookups reveal which tab page is
	 * displayed.
	 */
	static String tabPage(String text) {
		return "{\"RootView\":{\"type\":\"Layout\",\"width\":\"320\",\"height\":\"400\",\"views\":["
				+ "{\"type\":\"Label\",\"id\":\"lbl\",\"width\":\"200\",\"height\":\"30\",\"text\":\"" + text + "\"}]}}";
	}

	/**
	 * The third tab has no pagedata; the second tab's p2 is what tab2.script later reports.
	 */
	static final String BIND = "call('$Page.tabs','binddata',{data:["
			+ "{tabtitle:'One',path:'tab1.ui',pagedata:'p1'},"
			+ "{tabtitle:'Two',path:'tab2.ui',pagedata:'p2'},"
			+ "{tabtitle:'Three',path:'tab3.ui'}]});";

	z012BaseActivity open(String extraProps) throws Exception {
		// extraProps is inserted right after the on_tab value so it becomes further TabView
		// properties; an empty string leaves UI unchanged.
		z012BaseActivity frame = AppletRunner.openPage("tabs", UI.replace("\"on_tab\"", "\"on_tab\"" + extraProps),
				z012ViewPageKit.script() + "function on_tab(d){keep('tab',prop('$Page.tabs','index'));}");
		AppletRunner.write("tab1.ui", tabPage("first page"));
		AppletRunner.write("tab2.ui", tabPage("second page"));
		AppletRunner.write("tab3.ui", tabPage("third page"));
		// 标签页出现时读自己的 pagedata
		AppletRunner.write("tab2.script", "function appear(d){z012InvokeObjectMethod('$Application','setmem',"
				+ "JSON.stringify({name:'tab2data',value:JSON.parse(z012InvokeObjectMethod('$Page','getpagedata','{}')).data}));}"
				+ "z012SubscribeObjectEvent('$Page','onappear','appear');");
		return frame;
	}

	@Test
	public void bindsPagesAsTabsAndReportsTheSelectedIndex() throws Exception {
		z012BaseActivity frame = open("");
		AppletRunner.run(frame, BIND);
		ViewPager pager = z012ViewPageKit.all(z012ViewPageKit.root(frame), ViewPager.class).get(0);
		assertEquals(3, pager.getAdapter().getCount());
		assertNotNull("the first tab's page shows", z012ViewPageKit.text(z012ViewPageKit.root(frame), "first page"));
		TextView one = z012ViewPageKit.text(z012ViewPageKit.root(frame), "One");
		TextView two = z012ViewPageKit.text(z012ViewPageKit.root(frame), "Two");
		// highlightcolor FF0000FF is expected as 0xFFFF0000 on the current title, and forecolor
		// 0000FFFF as 0xFF0000FF on the others.
		assertEquals("the current title is highlighted", 0xFFFF0000, one.getCurrentTextColor());
		assertEquals(0xFF0000FF, two.getCurrentTextColor());
		// Binding alone already raises ontabindexchanged with index 0.
		assertEquals("0", AppletRunner.mem("tab"));

		// 脚本设 index：切到第二页，页面拿到自己的 pagedata，事件带新的序号
		AppletRunner.run(frame, "z012SetObjectProperty('$Page.tabs','index','1'); keep('index', prop('$Page.tabs','index'));");
		// settle waits for the second page's delayed appear, which is what writes tab2data.
		z012ViewPageKit.settle();
		assertEquals(1, pager.getCurrentItem());
		assertEquals("1", AppletRunner.mem("index"));
		assertEquals("1", AppletRunner.mem("tab"));
		assertEquals("p2", AppletRunner.mem("tab2data"));
		assertNotNull(z012ViewPageKit.text(z012ViewPageKit.root(frame), "second page"));
		// Two now has the highlight colour because it is the current title.
		assertEquals(0xFFFF0000, two.getCurrentTextColor());

		// 点标题切换
		z012ViewPageKit.text(z012ViewPageKit.root(frame), "Three").performClick();
		MainActivityStartTest.idle();
		assertEquals("2", AppletRunner.mem("tab"));
	}

	@Test
	public void loopingWrapsCopiesAroundTheTabs() throws Exception {
		z012BaseActivity frame = open(",\"looping\":\"true\"");
		AppletRunner.run(frame, BIND);
		ViewPager pager = z012ViewPageKit.all(z012ViewPageKit.root(frame), ViewPager.class).get(0);
		// Count 5 is a copy of Three at 0, One to Three at 1 to 3, and a copy of One at 4; the
		// real first tab sits at position 1.
		assertEquals("last copy + 3 tabs + first copy", 5, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		assertEquals("0", AppletRunner.mem("tab"));

		// 滑到末端副本时跳回第一页（真实位置 1），index 仍按标签计
		pager.setCurrentItem(4, false);
		MainActivityStartTest.idle();
		assertEquals(1, pager.getCurrentItem());
		AppletRunner.run(frame, "keep('index', prop('$Page.tabs','index'));");
		assertEquals("0", AppletRunner.mem("index"));
		pager.setCurrentItem(0, false);
		MainActivityStartTest.idle();
		assertEquals(3, pager.getCurrentItem());
		assertEquals("2", AppletRunner.mem("tab"));

		// round：每隔 time 毫秒翻到下一页，最后一页之后经副本回到第一页
		AppletRunner.run(frame, "call('$Page.tabs','round',{time:'1000'});");
		// Advancing the main looper clock by one second fires one round step: from 3 the pager
		// moves to the end copy 4, which then jumps back to 1, so the recorded index is 0.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		MainActivityStartTest.idle();
		assertEquals(1, pager.getCurrentItem());
		assertEquals("0", AppletRunner.mem("tab"));
	}
}
