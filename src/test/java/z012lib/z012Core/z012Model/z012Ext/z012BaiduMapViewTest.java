/*
 * Checks that page script can drive two map views through the z012ExtPage helper. openPage builds
 * a page with two stacked maps, writes a cover template and gives it to each map. Each test then
 * calls map methods by path and waits for the stored callback results. Markers and info windows
 * show up as child views of the MapView, so child counts and child positions stand for what is on
 * the map. MainActivityStartTest.idle runs pending work between steps.
 */
package z012lib.z012Core.z012Model.z012Ext;

import static org.junit.Assert.assertEquals;
import static z012lib.z012Core.z012Model.z012Ext.z012ExtPage.await;
import static z012lib.z012Core.z012Model.z012Ext.z012ExtPage.call;
import static z012lib.z012Core.z012Model.z012Ext.z012ExtPage.on;
import static z012lib.z012Core.z012Model.z012Ext.z012ExtPage.view;

import java.io.ByteArrayOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.z012.single.AppletRunner;
import com.z012.single.MainActivityStartTest;

import z012lib.z012RunTime.z012BaseActivity;

/**
 * BaiduMapView（百度地图替身：无底图的视图，标注与弹出框为其子视图）：页面脚本移动地图、放标注、点标注和弹出框
 */
@RunWith(RobolectricTestRunner.class)
public class z012BaiduMapViewTest {

	/**
	 * Activity that hosts the page; it is opened again before every test.
	 */
	private z012BaseActivity frame;
	/**
	 * Android views behind the page views "map1" and "map2", looked up once in openPage.
	 */
	private MapView map1, map2;

	@Before
	public void openPage() throws Exception {
		// map1 sits at y 0 and map2 at y 240, both 320x200, so the two maps never overlap.
		frame = z012ExtPage.open("{\"type\":\"BaiduMapView\",\"id\":\"map1\",\"x\":\"0\",\"y\":\"0\",\"width\":\"320\",\"height\":\"200\"},"
				+ "{\"type\":\"BaiduMapView\",\"id\":\"map2\",\"x\":\"0\",\"y\":\"240\",\"width\":\"320\",\"height\":\"200\"}");
		// The template is a single Label whose text is "@name", so an info window shows the name
		// field of the row it belongs to. It is written to the page's directory, where
		// setcovertemplate looks it up.
		z012ExtPage.write("cover.ui", "{\"RootView\":{\"type\":\"Label\",\"id\":\"tip\",\"x\":\"0\",\"y\":\"0\",\"width\":\"100\",\"height\":\"30\",\"text\":\"@name\"}}".getBytes("UTF-8"));
		map1 = (MapView) view(frame, "map1");
		map2 = (MapView) view(frame, "map2");
		// Each map gets its own template, under its own key (tpl_map1, tpl_map2), so the stored
		// results don't overwrite each other.
		for (String map : new String[] { "map1", "map2" })
			call(frame, "$Page." + map, "setcovertemplate", "{covertemplate: 'cover.ui'}", "tpl_" + map);
	}

	/**
	 * Builds the JS object text for binddata and adddata. Every row uses pin.png and longitude
	 * 120.1, and its latitude is "30.2" followed by its position: rows("A","B") gives 30.20 and
	 * 30.21.
	 */
	private static String rows(String... names) {
		StringBuilder s = new StringBuilder("{data: [");
		for (int i = 0; i < names.length; i++)
			s.append(i > 0 ? "," : "").append("{__icon: 'pin.png', __latitude: '30.2" + i + "', __longitude: '120.1', name: '" + names[i] + "'}");
		return s.append("]}").toString();
	}

	@Test
	public void scriptMovesMapAndTouchesMarkersAndInfoWindows() throws Exception {
		// The parameters are strings; the assertions check that they reach the map status as a
		// double target and a float zoom.
		call(frame, "$Page.map1", "init", "{latitude: '30.25', longitude: '120.16', zoom: '14'}", "init");
		assertEquals(0, await("init").getInt("code"));
		assertEquals(30.25, map1.getMap().getMapStatus().target.latitude, 1e-9);
		assertEquals(14f, map1.getMap().getMapStatus().zoom, 0);

		call(frame, "$Page.map1", "binddata", rows("A", "B"), "bind");
		// Numbering starts at 1 on the first bind, and the later adddata continues it with 3.
		// Three rows give three marker children.
		assertEquals("[1,2]", await("bind").getJSONObject("data").getJSONArray("indexs").toString());
		call(frame, "$Page.map1", "adddata", rows("C"), "add");
		assertEquals("[3]", await("add").getJSONObject("data").getJSONArray("indexs").toString());
		assertEquals(3, map1.getChildCount());

		// 点第二个标注：oncovertouch 带序号，弹出框显示这一行绑定的内容；点弹出框：oncoverinfotouch，弹出框关闭
		on(frame, "$Page.map1", "oncovertouch", "cover");
		on(frame, "$Page.map1", "oncoverinfotouch", "info");
		// Child 1 is marker B, the second row, so the event carries index 2. The info window then
		// becomes child 3, and its first child is the template label showing "B".
		map1.getChildAt(1).performClick();
		assertEquals("{\"index\":2}", await("cover").getString("data"));
		ViewGroup window = (ViewGroup) map1.getChildAt(3);
		assertEquals("B", ((TextView) window.getChildAt(0)).getText().toString());
		window.performClick();
		assertEquals("{\"index\":2}", await("info").getString("data"));
		// Tapping the window fires oncoverinfotouch with the same index and closes the window, so
		// the count is back to three markers.
		assertEquals(3, map1.getChildCount());

		// remove takes the 1-based marker numbers; dropping 1 and 3 leaves only B. idle lets the
		// removal run before the count.
		call(frame, "$Page.map1", "remove", "{indexs: [1, 3]}", "remove");
		MainActivityStartTest.idle();
		assertEquals(1, map1.getChildCount());
		call(frame, "$Page.map1", "removeall", "{}", "removeall");
		MainActivityStartTest.idle();
		assertEquals(0, map1.getChildCount());
	}

	@Test
	public void eachMapNumbersItsOwnMarkersAndBindReplacesThem() throws Exception {
		call(frame, "$Page.map1", "binddata", rows("A", "B"), "bind1");
		await("bind1");
		call(frame, "$Page.map2", "binddata", rows("X"), "bind2");
		// map2's first bind starts at 1 even though map1 already holds markers 1 and 2.
		assertEquals("[1]", await("bind2").getJSONObject("data").getJSONArray("indexs").toString());
		// 另一个地图的 binddata 不影响本地图的编号
		call(frame, "$Page.map1", "adddata", rows("C"), "add1");
		// map1 continues its own numbering with 3 after map2's bind.
		assertEquals("[3]", await("add1").getJSONObject("data").getJSONArray("indexs").toString());

		// 再次 binddata：旧标注被新数据替换
		call(frame, "$Page.map1", "binddata", rows("D"), "rebind");
		// A second binddata restarts the numbering at 1 and replaces all three old markers with
		// one.
		assertEquals("[1]", await("rebind").getJSONObject("data").getJSONArray("indexs").toString());
		assertEquals(1, map1.getChildCount());
		// Tapping the only marker adds the info window as child 1, showing row D. map2 still holds
		// its single marker.
		map1.getChildAt(0).performClick();
		assertEquals("D", ((TextView) ((ViewGroup) map1.getChildAt(1)).getChildAt(0)).getText().toString());
		assertEquals(1, map2.getChildCount());
	}

	@Test
	public void eachMarkerStandsAtItsPointAndOnlyATapOnItFires() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A blank 20x20 PNG is saved as pin.png, so the marker icons have a real size to hit.
		Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		z012ExtPage.write("pin.png", png.toByteArray());
		// The centre latitude 30.205 lies halfway between the rows' 30.20 and 30.21, so both
		// markers are on screen.
		call(frame, "$Page.map1", "init", "{latitude: '30.205', longitude: '120.1', zoom: '13'}", "init");
		await("init");
		call(frame, "$Page.map1", "binddata", rows("A", "B"), "bind");
		await("bind");
		on(frame, "$Page.map1", "oncovertouch", "cover");
		MainActivityStartTest.idle();
		// A tap in the top-left corner, away from both markers, must not fire oncovertouch.
		tap(0, 0);
		assertEquals(0, AppletRunner.count("cover"));
		// 先点上面的 B：弹出框在 B 之上，不挡住 A
		for (int i = 1; i >= 0; i--) {
			Point p = map1.getMap().getProjection().toScreenLocation(new LatLng(30.2 + i / 100.0, 120.1));
			tap(p.x, p.y - 5);
			assertEquals("{\"index\":" + (i + 1) + "}", await("cover", 2 - i).getString("data"));
		}
		// Exactly two events: the info window opened over B did not catch the tap on A.
		assertEquals(2, AppletRunner.count("cover"));
	}

	/**
	 * Sends DOWN and then UP, 50 ms apart, at the same spot through map1's dispatchTouchEvent, so
	 * the map's own touch handling decides what was hit. It then idles so the resulting callbacks
	 * run.
	 */
	private void tap(int x, int y) {
		long now = SystemClock.uptimeMillis();
		map1.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		map1.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		MainActivityStartTest.idle();
	}
}
