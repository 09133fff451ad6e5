/*
 * Exercises the page model through page scripts run in a Robolectric activity. Each test opens a
 * page with z012ViewPageKit.open, drives it by running script text that calls $Page methods, and
 * reads back what the script stored in application memory through mem and count. The helper
 * script's on and put functions turn page events and method callbacks into those memory entries,
 * so assertions only see what a callback actually recorded. The write helper stores extra .ui or
 * .script files that the running page can then open, pop up or look up by path.
 */
package z012lib.z012Core.z012Model.z012ModelUIDM;

import static com.z012.single.AppletRunner.await;
import static com.z012.single.AppletRunner.count;
import static com.z012.single.AppletRunner.mem;
import static com.z012.single.AppletRunner.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewPageKit.json;
import static z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewPageKit.view;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.z012.single.AppletRunner;

import z012lib.z012RunTime.z012BaseActivity;

/**
 * 页面模型：脚本的 $Page 方法、页面事件、弹出视图、数据绑定与按路径取页面
 */
@RunWith(RobolectricTestRunner.class)
public class z012PageTest {

	/**
	 * Defines global functions loaded, appear and destroyed through on(), then subscribes the
	 * page's three events to those names. Each firing stores its data under the name and its
	 * running total under name#n, which count reads.
	 */
	static final String EVENTS = "on('loaded'); on('appear'); on('destroyed');"
			+ "z012SubscribeObjectEvent('$Page', 'onloaded', 'loaded');"
			+ "z012SubscribeObjectEvent('$Page', 'onappear', 'appear');"
			+ "z012SubscribeObjectEvent('$Page', 'ondestroyed', 'destroyed');";

	@Test
	public void pageAnswersItsMethodsAndFiresItsEvents() throws Exception {
		// The getpath reply is parsed and its data field stored as path; a page opened under the
		// name pg is expected to report pg.ui.
		z012BaseActivity frame = z012ViewPageKit.open("pg", "{'type':'Label','id':'lbl','x':'0','y':'0','width':'100','height':'20'}",
				EVENTS + "put('path', JSON.parse(call('$Page', 'getpath')).data);");
		// Checks run only after appear is recorded, so by then onloaded must already have fired
		// exactly once.
		await("appear");
		assertEquals(1, count("loaded"));
		assertEquals("pg.ui", mem("path"));

		// 打开下一框架时带的数据由该页 getpagedata 取得
		write("second.ui", "{'RootView':{'type':'Layout','id':'root','x':'0','y':'0','width':'320','height':'480'}}");
		// The second frame's script also gets the helper JS, because shown uses call and put; its
		// onloaded handler copies getpagedata's data into memory.
		write("second.script", z012ViewPageKit.JS + "function shown(d) { put('data', JSON.parse(call('$Page', 'getpagedata')).data); }"
				+ "z012SubscribeObjectEvent('$Page', 'onloaded', 'shown');");
		// pagedata is sent with the openframe call and read back on the new page, so hello in data
		// shows it was handed over.
		run(frame, "call('$Application', 'openframe', {path: 'second.ui', pagedata: 'hello'});");
		AppletRunner.next(frame);
		await("data");
		assertEquals("hello", mem("data"));

		// dispose：ondestroyed 到达脚本，框架不再缓存这一页
		z012Page page = frame.getRootPage();
		run(frame, "call('$Page', 'dispose');");
		// Exactly one destroyed entry means dispose raised ondestroyed once.
		assertEquals(1, count("destroyed"));
		// GetPageInstance is asked with the page's design file and an empty second argument; any
		// object other than page passes.
		assertNotSame(page, frame.getModel().GetPageInstance(page.getUIDesignAppFile(), ""));
	}

	@Test
	public void openviewShowsTemplateAndCloseviewRemovesIt() throws Exception {
		z012BaseActivity frame = z012ViewPageKit.open("pop", "{'type':'Label','id':'lbl','x':'0','y':'0','width':'100','height':'20'}", "");
		write("popup.ui", "{'RootView':{'type':'Layout','id':'box','width':'200','height':'100','views':["
				+ "{'type':'Label','id':'msg','x':'0','y':'0','width':'200','height':'20','text':'popup'}]}}");
		AbsoluteLayout root = view(frame, "root");
		int children = root.getChildCount();

		// The fourth argument opened makes call register on('opened') and pass it as oncallback,
		// so the result JSON lands in mem opened and its total in opened#n.
		run(frame, "call('$Page', 'openview', {viewtemplate: 'popup.ui', left: 10, top: 100}, 'opened');");
		assertEquals(1, count("opened"));
		assertTrue(mem("opened").contains("success"));
		assertEquals(children + 1, root.getChildCount());
		// The popup is expected as a ViewFlipper appended after the existing children, with an
		// AbsoluteLayout holder as the flipper's current view and the template's root inside it.
		ViewFlipper flipper = (ViewFlipper) root.getChildAt(children);
		AbsoluteLayout holder = (AbsoluteLayout) flipper.getCurrentView();
		AbsoluteLayout.LayoutParams at = (AbsoluteLayout.LayoutParams) holder.getChildAt(0).getLayoutParams();
		z012Page page = frame.getRootPage();
		// 偏移按设计尺寸缩放，与页面中的视图一致
		assertEquals((int) (10 * page.getXZoom()), at.x);
		assertEquals((int) (100 * page.getYZoom()), at.y);
		assertEquals("popup", ((TextView) ((ViewGroup) holder.getChildAt(0)).getChildAt(0)).getText().toString());

		// closeview takes no callback key, so the check is structural: the root is back to its
		// child count from before openview.
		run(frame, "call('$Page', 'closeview');");
		assertEquals(children, root.getChildCount());
	}

	@Test
	public void openviewOfTheSameTemplateTwiceShowsItAgain() throws Exception {
		z012BaseActivity frame = z012ViewPageKit.open("pop2", "{'type':'Label','id':'lbl','x':'0','y':'0','width':'100','height':'20'}", "");
		write("popup2.ui", "{'RootView':{'type':'Layout','id':'box','width':'200','height':'100'}}");
		// Both openview calls run one after the other in a single script with distinct callback
		// keys; reusing one key would redefine its function and restart its count.
		run(frame, "call('$Page', 'openview', {viewtemplate: 'popup2.ui'}, 'first');"
				+ "call('$Page', 'openview', {viewtemplate: 'popup2.ui'}, 'second');");
		// 缓存的视图再次弹出，不因仍有旧父视图而失败
		assertEquals(1, count("second"));
	}

	@Test
	public void binddataSetsBoundPropertiesAndLaysThemOut() throws Exception {
		// '@left' and '@title' mark bound properties; other has plain values and shows that
		// binddata leaves unbound views alone.
		z012BaseActivity frame = z012ViewPageKit.open("bind",
				"{'type':'Label','id':'lbl','x':'@left','y':'10','width':'100','height':'20','text':'@title'},"
						+ "{'type':'Label','id':'other','x':'0','y':'40','width':'100','height':'20','text':'fixed'}",
				"");
		// left is passed as the string 60 and is expected to be laid out like a designed x, that
		// is, scaled by the page's x zoom.
		run(frame, "call('$Page', 'binddata', {title: 'Bound', left: '60'});");
		TextView label = view(frame, "lbl");
		assertEquals("Bound", label.getText().toString());
		assertEquals((int) (60 * frame.getRootPage().getXZoom()), ((AbsoluteLayout.LayoutParams) label.getLayoutParams()).x);
		assertEquals("fixed", ((TextView) view(frame, "other")).getText().toString());
	}

	@Test
	public void pathLookupReachesAnotherPageOfTheFrame() throws Exception {
		// Empty views and script give a bare root layout; other.ui is only written, never opened,
		// before the path lookup.
		z012BaseActivity frame = z012ViewPageKit.open("look", "", "");
		write("other.ui", "{'RootView':{'type':'Layout','id':'root','x':'0','y':'0','width':'320','height':'480','views':["
				+ "{'type':'Label','id':'name','x':'0','y':'0','width':'100','height':'20','text':'other page'}]}}");
		// get parses the property JSON and returns its data, so name holds the text of view name
		// on the page addressed as $Page(other.ui).
		run(frame, "put('name', get('$Page(other.ui).name', 'text'));");
		assertEquals("other page", mem("name"));
	}

	/**
	 * Turns single quotes into double quotes before storing, so these texts use the same quoting
	 * as open's views.
	 */
	static void write(String name, String text) throws Exception {
		AppletRunner.write(name, json(text));
	}
}
