/*
 * Runs $Applet and $Frame from page scripts, stores results with put and reads them back with
 * AppletRunner.mem. Each scope keeps its own variables and subscriptions. A value set on $Applet
 * is not seen through $Application. A value set on $Frame lives in that frame's model and not in a
 * newly opened frame. The tests also cover loadfile copying a data file into the applet source
 * within its bounds, the root page address, and z012SetObjectPropertys setting several properties
 * in one call while refusing a read-only one.
 */
package z012lib.z012Core.z012Model.z012ModelDefine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.z012.single.AppletRunner;
import com.z012.single.MainActivityStartTest;

import z012lib.z012RunTime.z012BaseActivity;
import z012lib.z012RunTime.z012External.z012RunTimeInterfacecs;

/**
 * $Applet 与 $Frame 从页面脚本调用：id、各自作用域的变量与消息、loadfile、根页面；
 * 以及脚本一次设置多个属性（z012SetObjectPropertys）。
 */
@RunWith(RobolectricTestRunner.class)
public class z012AppletFrameTest {

	@Test
	public void appletIdMemoryAndMessagesBelongToTheApplet() throws Exception {
		z012BaseActivity frame = z012ModelScripts.open();
		// The second fire comes after unsubscribe and must not reach onm, so msg keeps the first
		// data, "hi".
		AppletRunner.run(frame, "function onm(r) { put('msg', r); }"
				+ "put('id', call('$Applet', 'getid').data);"
				+ "put('prop', JSON.parse(z012GetObjectProperty('$Applet', 'appid')).data);"
				+ "call('$Applet', 'setmem', {name: 'k', value: 'applet'});"
				+ "put('got', call('$Applet', 'getmem', {name: 'k'}).data);"
				+ "put('global', call('$Application', 'getmem', {name: 'k'}).data);"
				+ "call('$Applet', 'subscribe', {eventname: 'm', oncallback: 'onm'});"
				+ "call('$Applet', 'fire', {eventname: 'm', data: 'hi'});"
				+ "call('$Applet', 'unsubscribe', {eventname: 'm'});"
				+ "call('$Applet', 'fire', {eventname: 'm', data: 'ho'});");
		assertEquals("demo", AppletRunner.mem("id"));
		assertEquals("demo", AppletRunner.mem("prop"));
		assertEquals("applet", AppletRunner.mem("got"));
		// Reading a name never set in the global scope answers an empty string, so $Applet memory
		// is separate from $Application memory.
		assertEquals("", AppletRunner.mem("global"));
		assertEquals("hi", new JSONObject(AppletRunner.mem("msg")).getString("data"));
	}

	@Test
	public void loadfileCopiesADataFileIntoTheAppletSource() throws Exception {
		z012BaseActivity frame = z012ModelScripts.open();
		z012Applet applet = z012RunTimeInterfacecs.GetMainApplet();
		applet.getPublicData().WriteFile("in/f.txt", "hello");
		// datafile is relative to the public data folder and sourcefile to the base adapter root.
		// A missing datafile and a sourcefile climbing out with ../.. both answer code "x".
		AppletRunner.run(frame, "put('ok', call('$Applet', 'loadfile', {datafile: 'in/f.txt', sourcefile: 'lib/f.txt'}).code);"
				+ "put('missing', call('$Applet', 'loadfile', {datafile: 'nosuch.txt', sourcefile: 'g.txt'}).code);"
				+ "put('outside', call('$Applet', 'loadfile', {datafile: 'in/f.txt', sourcefile: '../../f.txt'}).code);");
		assertEquals("0", AppletRunner.mem("ok"));
		File base = new File(applet.AppAdapters.getBaseAppAdpter().getRootPath());
		assertEquals("hello", new String(java.nio.file.Files.readAllBytes(new File(base, "lib/f.txt").toPath()), "UTF-8"));
		assertEquals("x", AppletRunner.mem("missing"));
		assertEquals("x", AppletRunner.mem("outside"));
		// Two parents above the base root is where ../../f.txt would land; no file may appear
		// there.
		assertFalse(new File(base.getParentFile().getParentFile(), "f.txt").exists());
	}

	@Test
	public void frameMemoryAndMessagesBelongToTheFrame() throws Exception {
		z012BaseActivity frame = z012ModelScripts.open();
		AppletRunner.run(frame, "function onm(r) { put('msg', r); } function ont(r) { put('text', r); }"
				+ "call('$Frame', 'setmem', {name: 'k', value: 'frame'});"
				+ "put('got', call('$Frame', 'getmem', {name: 'k'}).data);"
				+ "put('root', call('$Frame', 'getrootpage').data); put('fp', call('$Application', 'getframepage').data);"
				+ "put('page', JSON.parse(z012GetObjectProperty('$Page', 'address')).data);"
				+ "call('$Frame', 'subscribe', {eventname: 'm', oncallback: 'onm'});"
				+ "call('$Frame', 'subscribe', {eventname: 't', oncallback: 'ont'});"
				+ "call('$Frame', 'fire', {eventname: 'm', data: {a: 1}});"
				+ "call('$Frame', 'fire', {eventname: 't', data: 'plain'});"
				+ "call('$Frame', 'unsubscribe', {eventname: 'm'});"
				+ "call('$Frame', 'fire', {eventname: 'm', data: {a: 2}});");
		assertEquals("frame", AppletRunner.mem("got"));
		// On the first frame the root page, the application's frame page and the current page
		// address are all the same page.
		assertEquals(AppletRunner.mem("page"), AppletRunner.mem("root"));
		assertEquals(AppletRunner.mem("page"), AppletRunner.mem("fp"));
		assertNotEquals("", AppletRunner.mem("root"));
		// an object is passed on as an object, anything else as text
		assertEquals(1, new JSONObject(AppletRunner.mem("msg")).getJSONObject("data").getInt("a"));
		assertEquals("plain", new JSONObject(AppletRunner.mem("text")).getString("data"));
		// Frame memory is held in the frame model's dictMemValues map.
		assertEquals("frame", frame.getModel().dictMemValues.get("k"));

		// another frame has its own values
		AppletRunner.run(frame, "call('$Application', 'openframe', {path: 'mpage.ui'});");
		z012BaseActivity top = (z012BaseActivity) AppletRunner.next(frame);
		AppletRunner.run(top, "put('top', call('$Frame', 'getmem', {name: 'k'}).data);");
		// The frame opened by openframe has its own memory, so the same name reads as empty there.
		assertEquals("", AppletRunner.mem("top"));
	}

	@Test
	public void setObjectPropertysSetsEachValue() throws Exception {
		z012BaseActivity frame = z012ModelScripts.open();
		AppletRunner.run(frame, "z012SetObjectPropertys('$Page.lbl', JSON.stringify({text: 'set twice', fontsize: '20'}));"
				+ "put('text', JSON.parse(z012GetObjectProperty('$Page.lbl', 'text')).data);"
				+ "try { z012SetObjectPropertys('$Application', JSON.stringify({type: 'x'})); put('readonly', 'set'); }"
				+ " catch (e) { put('readonly', 'refused'); }");
		assertEquals("set twice", AppletRunner.mem("text"));
		assertEquals("refused", AppletRunner.mem("readonly"));
		// The new text must reach the label on screen, not only its property.
		assertTrue("the label shows the new text", MainActivityStartTest.findByText(frame.getWindow().getDecorView(), "set twice") != null);
	}
}
