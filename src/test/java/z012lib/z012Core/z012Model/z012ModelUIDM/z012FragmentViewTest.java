/*
 * Tests FragmentView, which holds a left, a right and a middle page, each loaded from its own .ui
 * file, and slides the middle page sideways to reveal a side page. The test writes the page files
 * and middle.script, assigns them through script properties, and lets loading finish with settle
 * and layout. It then triggers showleft, a tap on the cover and showright, polling each time until
 * the middle page's left edge stops where expected. Child order inside the FragmentView is used
 * directly: index 0 is the left page, 1 the right page and 2 the middle page.
 */
package z012lib.z012Core.z012Model.z012ModelUIDM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.view.View;
import android.view.ViewGroup;

import com.z012.single.AppletRunner;
import com.z012.single.MainActivityStartTest;

import z012lib.z012RunTime.z012BaseActivity;

/**
 * FragmentView：主页面之上可滑出左右两侧的页面（leftpage/middlepage/rightpage 各是一整页），
 * showleft/showright 把主页面按侧页宽度移开。
 */
@RunWith(RobolectricTestRunner.class)
public class z012FragmentViewTest {

	/**
	 * leftwidth 200 and rightwidth 100 set how far showleft and showright move the middle page, in
	 * page units scaled by the x zoom.
	 */
	static final String UI = "{\"RootView\":{\"type\":\"Layout\",\"id\":\"root\",\"width\":\"320\",\"height\":\"480\",\"views\":["
			+ "{\"type\":\"FragmentView\",\"id\":\"frag\",\"x\":\"0\",\"y\":\"0\",\"width\":\"320\",\"height\":\"480\","
			+ "\"leftwidth\":\"200\",\"rightwidth\":\"100\"}]}}";

	/**
	 * Builds a minimal page whose root mroot holds one Label. The text is spliced into the JSON
	 * unescaped, so it must not contain quotes.
	 */
	static String page(String text) {
		return "{\"RootView\":{\"type\":\"Layout\",\"id\":\"mroot\",\"width\":\"320\",\"height\":\"480\",\"views\":["
				+ "{\"type\":\"Label\",\"id\":\"lbl\",\"width\":\"200\",\"height\":\"30\",\"text\":\"" + text + "\"}]}}";
	}

	@Test
	public void sidePagesSlideOutFromUnderTheMainPage() throws Exception {
		z012BaseActivity frame = AppletRunner.openPage("frag", UI, z012ViewPageKit.script());
		AppletRunner.write("left.ui", page("left side"));
		AppletRunner.write("middle.ui", page("main page"));
		AppletRunner.write("right.ui", page("right side"));
		// When onappear fires, middle.script sets its own root height to 400 and stores 'shown'
		// under main in application memory. This proves that the middle page received onappear.
		AppletRunner.write("middle.script", "function appear(d){z012SetObjectProperty('$Page.mroot','height','400');"
				+ "z012InvokeObjectMethod('$Application','setmem','{\"name\":\"main\",\"value\":\"shown\"}');}"
				+ "z012SubscribeObjectEvent('$Page','onappear','appear');");
		// These properties name the .ui files written above, so those files must already exist.
		AppletRunner.run(frame, "z012SetObjectProperty('$Page.frag','middlepage','middle.ui');"
				+ "z012SetObjectProperty('$Page.frag','leftpage','left.ui');"
				+ "z012SetObjectProperty('$Page.frag','rightpage','right.ui');");
		// settle lets page loading finish before layout measures anything.
		z012ViewPageKit.settle();
		z012ViewPageKit.layout(frame);
		ViewGroup frag = (ViewGroup) z012ViewPageKit.view(frame, "frag");
		View main = frag.getChildAt(2);
		View left = frag.getChildAt(0);
		assertNotNull(z012ViewPageKit.text(main, "main page"));
		assertEquals("the main page gets onappear", "shown", AppletRunner.mem("main"));
		// 主页面的脚本改了自己根视图的高度：重画后仍能在 FragmentView 里量出
		assertEquals((int) (400 * frame.getRootPage().getYZoom()), ((View) z012ViewPageKit.text(main, "main page").getParent()).getHeight());
		// Before any slide, the left page is GONE and the middle page sits at left 0.
		assertEquals(View.GONE, left.getVisibility());
		assertEquals(0, main.getLeft());

		AppletRunner.run(frame, "call('$Page.frag','showleft',{});");
		// showleft moves the middle page right by leftwidth, that is, 200 times the x zoom.
		waitFor(main, (int) (200 * frame.getRootPage().getXZoom()), frame);
		assertEquals(View.VISIBLE, left.getVisibility());
		assertNotNull(z012ViewPageKit.text(left, "left side"));

		// 主页面上的透明层接住点击，收回左侧页面
		View cover = main.findViewWithTag("mainTransView");
		// The cover is visible only while a side page is open. Tapping it slides the middle page
		// back to 0 and hides the cover again.
		assertEquals(View.VISIBLE, cover.getVisibility());
		MainActivityStartTest.tap(cover);
		waitFor(main, 0, frame);
		assertEquals(View.GONE, cover.getVisibility());

		AppletRunner.run(frame, "call('$Page.frag','showright',{});");
		// showright moves the middle page left by rightwidth, so the expected left edge is
		// negative, for example -100 at zoom 1. The right page becomes visible and the left page
		// goes back to GONE.
		waitFor(main, -(int) (100 * frame.getRootPage().getXZoom()), frame);
		assertEquals(View.VISIBLE, frag.getChildAt(1).getVisibility());
		assertEquals(View.GONE, left.getVisibility());
	}

	/** 侧滑由 AsyncTask 逐步移动主页面：等到主页面的左边到达 x */
	static void waitFor(View main, int x, z012BaseActivity frame) throws Exception {
		// Polls up to 100 times with 10 ms sleeps, idling the looper and rerunning layout each
		// time so that each new position is applied. It then asserts the final edge, so a slide
		// that stops anywhere else fails here.
		for (int i = 0; i < 100 && main.getLeft() != x; i++) {
			Thread.sleep(10);
			MainActivityStartTest.idle();
			z012ViewPageKit.layout(frame);
		}
		assertEquals(x, main.getLeft());
	}
}
