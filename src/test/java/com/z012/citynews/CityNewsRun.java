/*
 * JUnit rule for the city-news tests. Before each test it copies the news data file into a
 * temporary folder and starts an HTTP server on the port of the app's s_baseurl string. The server
 * records each request's code and body, then passes the request to a NewsServer, or answers with
 * an error when the code equals failing. Tests call open to launch the news page through a page
 * script. They then use the static helpers to find views by id name, read their text and colour,
 * send taps, drags and pulls, and poll with await until background requests and main-thread
 * callbacks have settled.
 */
package com.z012.citynews;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sun.net.httpserver.HttpServer;
import com.z012.citynews.ui.activity.MainActivity;
import com.z012.citynews.ui.fragment.FragmentFactory;
import com.z012.citynews.ui.view.LoadPager;
import com.z012.single.AppletRunner;
import com.z012.single.MainActivityStartTest;

import newsserver.NewsServer;
import z012lib.z012RunTime.z012BaseActivity;

/**
 * 测试用（规则）：在 s_baseurl 的端口上启动本机新闻服务（stubs/newsserver，数据为 news.json 的临时副本），
 * 由页面脚本调用 CityNews.open 打开新闻页；记下每个请求的请求码和参数。
 */
public class CityNewsRun extends TemporaryFolder {

	/**
	 * The colours are written the way Integer.toHexString renders getCurrentTextColor: alpha
	 * first, with no leading "#".
	 */
	public static final String BLACK = "ff222222", GRAY = "ff999999", BLUE = "ff1e7fd8";

	/**
	 * Temporary copy of the news data. Tests may read it, or rewrite it and then replace news with
	 * a new instance.
	 */
	public File data;
	/** 服务，测试可换成读改过的数据的新实例 */
	public volatile NewsServer news;
	/** 置为请求码时，服务对它回答出错的应答（HTTP 500，没有 body） */
	public volatile String failing;
	/** 每个请求："请求码 {参数}" */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Created in before and stopped in after, bound to the fixed port of s_baseurl.
	 */
	private HttpServer server;

	@Override
	protected void before() throws Throwable {
		// super.before creates the temporary folder, which newFile needs.
		super.before();
		Application app = RuntimeEnvironment.getApplication();
		// The port is taken from the app's own base URL, so the app under test reaches this server
		// unchanged. The URL's host is ignored, and the server binds 127.0.0.1.
		URL base = new URL(app.getString(app.getResources().getIdentifier("s_baseurl", "string", app.getPackageName())));
		data = newFile("news.json");
		// Each test starts from a fresh copy, so a test that rewrites the data leaves the others
		// unaffected.
		Files.copy(Paths.get("stubs/newsserver/news.json"), data.toPath(), StandardCopyOption.REPLACE_EXISTING);
		news = new NewsServer(data);
		// A backlog of 0 lets the system choose its default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", base.getPort()), 0);
		// The handler runs on the server's threads rather than the Android main thread. That is
		// why news and failing are volatile and requests is synchronized.
		server.createContext("/", exchange -> {
			byte[] body = readAll(exchange.getRequestBody());
			String path = exchange.getRequestURI().getPath();
			// The request code is the last path segment; for example, the path /x/CW2005 gives
			// CW2005.
			String code = path.substring(path.lastIndexOf('/') + 1);
			// The request body must be a JSON object, or Gson throws here. Only its body member is
			// recorded, so an entry reads like: CW2005 {...}.
			requests.add(code + " " + JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject().get("body"));
			// This is checked before NewsServer sees the request, so a failing code never reaches
			// the data file.
			if (code.equals(failing)) {
				byte[] out = "{\"head\":{\"status\":\"9999\",\"message\":\"busy\"},\"body\":null}".getBytes(StandardCharsets.UTF_8);
				// Sends status 500 with an envelope whose body is null.
				exchange.sendResponseHeaders(500, out.length);
				exchange.getResponseBody().write(out);
				exchange.close();
				return;
			}
			// readAll has already consumed the request stream, so a new stream with the same bytes
			// is put back for NewsServer to read. Passing null keeps the existing response stream.
			exchange.setStreams(new ByteArrayInputStream(body), null);
			news.handle(exchange);
		});
		server.start();
	}

	@Override
	protected void after() {
		// stop(0) returns without waiting for exchanges that are still running.
		server.stop(0);
		super.after();
	}

	/** 页面脚本打开城市新鲜事（城市 320100，用户 u1），等到第一个频道页建好并取完列表 */
	public Activity open() throws Exception {
		// Opens an empty script page. Running the CityNews open call in that page's script starts
		// the news activity, which next then returns.
		z012BaseActivity frame = AppletRunner.openPage("news", AppletRunner.layout(""), "");
		AppletRunner.run(frame, "z012InvokeObjectMethod('$CityNews', 'open', JSON.stringify({cityInfo: JSON.stringify({AreaCode: '320100'}),"
				+ " userInfo: JSON.stringify({USERBASIC: {userid: 'u1'}})}));");
		Activity main = AppletRunner.next(frame);
		// The page counts as ready when its list has rows or the LoadPager's second child (the
		// empty view) is showing. This way open also finishes when a test makes the list request
		// fail.
		await("first channel's list", () -> list(0) != null && (rows(list(0)) > 0 || loadPager(list(0)).getChildAt(1).isShown()));
		return main;
	}

	/** 第 i 个频道页的可刷新列表 */
	public static PullToRefreshListView list(int i) {
		if (MainActivity.mChannelList == null)
			return null;
		// getView stays null until that fragment's view exists, which is why callers poll through
		// await.
		View page = FragmentFactory.createFragment(MainActivity.mChannelList.get(i)).getView();
		return page == null ? null : (PullToRefreshListView) find(page, "listview");
	}

	/** 列表没有内容时代替它的 LoadPager（正在加载 / 暂无内容，点击重新加载） */
	public static LoadPager loadPager(PullToRefreshListView list) {
		// The LoadPager is searched for among the siblings of the inner ListView.
		ViewGroup wrapper = (ViewGroup) list.getRefreshableView().getParent();
		for (int i = 0; i < wrapper.getChildCount(); i++)
			if (wrapper.getChildAt(i) instanceof LoadPager)
				return (LoadPager) wrapper.getChildAt(i);
		return null;
	}

	/** 列表中的文章行数（不算头尾） */
	public static int rows(PullToRefreshListView list) {
		ListView lv = list.getRefreshableView();
		// For example, 13 items with 1 header and 2 footers give 10 articles.
		return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** 列表正在刷新：头行或尾行的提示显示着 */
	public static boolean refreshing(PullToRefreshListView list) {
		ListView lv = list.getRefreshableView();
		ListAdapter a = lv.getAdapter();
		// The first and last adapter positions hold the header and footer hint rows. A new view is
		// built for each, and it counts as showing when its first child is VISIBLE.
		return shown(a.getView(0, null, lv)) || shown(a.getView(a.getCount() - 1, null, lv));
	}

	private static boolean shown(View hint) {
		return ((ViewGroup) hint).getChildAt(0).getVisibility() == View.VISIBLE;
	}

	/** 下拉：列表先回到顶部，拖到开始刷新为止（列表的第一个头行高为 0，第一次拖动可能只是把它拉进来）；不等刷新 */
	public static void pullDown(PullToRefreshListView list) {
		// setSelection does not take effect until the main looper runs, so idle is called before
		// dragging.
		list.getRefreshableView().setSelection(0);
		MainActivityStartTest.idle();
		// Makes at most three drags from y 100 to y 300, and stops as soon as a hint shows.
		for (int i = 0; i < 3 && !refreshing(list); i++)
			drag(list, 100, 300);
		assertTrue("pulled down", refreshing(list));
	}

	/** 上拉：列表先滚到最后一篇文章 */
	public static void pullUp(PullToRefreshListView list) {
		ListView lv = list.getRefreshableView();
		// For example, 10 articles with 1 header and 1 footer give a count of 12 and select
		// position 10, the last article.
		lv.setSelection(lv.getCount() - lv.getFooterViewsCount() - 1);
		MainActivityStartTest.idle();
		// A single upward drag with no retry, unlike pullDown.
		drag(list, 300, 100);
		assertTrue("pulled up", refreshing(list));
		MainActivityStartTest.idle();
	}

	/** 列表中标题为 title 的一行 */
	public static View row(PullToRefreshListView list, String title) {
		ListView lv = list.getRefreshableView();
		// Only rows currently attached as children are searched, so the row must be on screen.
		for (int i = 0; i < lv.getChildCount(); i++)
			if (texts(lv.getChildAt(i), "title").contains(title))
				return lv.getChildAt(i);
		throw new AssertionError("no row " + title);
	}

	/** 点列表或网格中的一项 */
	public static void tapItem(AbsListView parent, View item) {
		long t = SystemClock.uptimeMillis();
		// Touches 5 px inside the item's top-left corner, in the parent's coordinates.
		int x = item.getLeft() + 5, y = item.getTop() + 5;
		parent.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Down and up are 50 ms apart, which keeps the gesture a tap rather than a long press.
		parent.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		MainActivityStartTest.idle();
	}

	private static void drag(View v, int fromY, int toY) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		// Each of the four moves, 20 ms apart, covers another quarter of the distance. For
		// example, 100 to 300 gives 150, 200, 250 and 300, then the up at 100 ms.
		for (int i = 1; i <= 4; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 4, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	/** 视图树中显示着的、id 为 name 的 TextView 的文字，按先后 */
	public static List<String> texts(View root, String name) {
		List<String> out = new ArrayList<String>();
		for (TextView v : views(root, name))
			out.add(v.getText().toString());
		return out;
	}

	/** 视图树中显示着的、id 为 name 且文字为 text 的 TextView */
	public static TextView view(View root, String name, String text) {
		for (TextView v : views(root, name))
			if (v.getText().toString().equals(text))
				return v;
		throw new AssertionError("no " + name + " " + text);
	}

	private static List<TextView> views(View root, String name) {
		List<TextView> out = new ArrayList<TextView>();
		// The id is resolved once, from the root's resources; getIdentifier gives 0 for an unknown
		// name.
		collect(root, id(root, name), out);
		return out;
	}

	private static void collect(View v, int id, List<TextView> out) {
		// isShown needs the view and all its ancestors to be visible, so TextViews inside hidden
		// containers are left out.
		if (v.getId() == id && v instanceof TextView && v.isShown())
			out.add((TextView) v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), id, out);
	}

	/** v 中 id 为 name 的 TextView 的文字颜色 */
	public static String color(View v, String name) {
		// For example, an opaque 1e7fd8 comes out as ff1e7fd8, which equals BLUE.
		return Integer.toHexString(((TextView) find(v, name)).getCurrentTextColor());
	}

	public static View find(Activity a, String name) {
		return find(a.getWindow().getDecorView(), name);
	}

	public static View find(View v, String name) {
		return v.findViewById(id(v, name));
	}

	private static int id(View v, String name) {
		return v.getResources().getIdentifier(name, "id", v.getContext().getPackageName());
	}

	/** 等到 done 成立（后台线程的请求、主线程的回调） */
	public static void await(String what, BooleanSupplier done) throws Exception {
		// Runs up to 250 rounds of a 20 ms sleep plus an idle of the main looper, about five
		// seconds in all. A final check then fails with the message what.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			MainActivityStartTest.idle();
		}
		assertTrue(what, done.getAsBoolean());
	}

	private static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		// Stops at the first read that returns 0 or -1.
		for (int n; (n = in.read(b)) > 0;)
			out.write(b, 0, n);
		return out.toByteArray();
	}
}
