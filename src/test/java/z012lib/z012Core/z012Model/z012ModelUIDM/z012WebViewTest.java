/*
 * Tests a page holding a WebView, a label and a one-row vertical layout, opened through
 * z012ViewPageKit and scripted with the AppletRunner helpers. Robolectric runs no web script, so
 * the tests fire the registered WebViewClient by hand and call the bridge object directly. Bridge
 * calls go through callbacks, which runs them on a worker thread and then drains the main looper
 * one task at a time. Each callback the page gets is seen as a newly loaded URL naming
 * window['name'].
 */
package z012lib.z012Core.z012Model.z012ModelUIDM;

import static com.z012.single.AppletRunner.count;
import static com.z012.single.AppletRunner.mem;
import static com.z012.single.AppletRunner.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewPageKit.view;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.z012.single.AppletRunner;
import com.z012.single.MainActivityStartTest;

import z012lib.z012Core.z012Language.z012ScriptEnv_Javascript_host;
import z012lib.z012RunTime.z012BaseActivity;

/**
 * WebView：地址、加载事件、loadstring、cangoback，以及网页脚本经 window.external 调用页面
 * （Robolectric 的 WebView 不执行脚本：测试按网页脚本的方式直接调用桥接对象）
 */
@RunWith(RobolectricTestRunner.class)
public class z012WebViewTest {

	/**
	 * The label starts as "before" for the bridge read and write checks, and the layout's single
	 * row gives redraw something to draw.
	 */
	static final String PAGE = "{'type':'WebView','id':'web','x':'0','y':'0','width':'320','height':'300','url':'page.html',"
			+ "'onstart':'webstart','onloaded':'webloaded'},"
			+ "{'type':'Label','id':'lbl','x':'0','y':'310','width':'100','height':'20','text':'before'},"
			+ "{'type':'VLayout','id':'list','x':'0','y':'340','width':'100','height':'20','views':["
			+ "{'type':'Label','id':'row','x':'0','y':'0','width':'100','height':'20','text':'row'}]}";

	@Test
	public void webViewLoadsAndAnswersThePageScript() throws Exception {
		// The page script subscribes to both event names so count can report how often each fired.
		z012BaseActivity frame = z012ViewPageKit.open("web", PAGE, "on('webstart'); on('webloaded');");
		WebView web = webView(frame);
		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url, url.startsWith("file://") && url.endsWith("/page.html"));

		// No real load happens, so start and finish are sent through the client the page
		// registered; idle lets the queued handlers run before counting.
		WebViewClient client = shadowOf(web).getWebViewClient();
		client.onPageStarted(web, url, null);
		client.onPageFinished(web, url);
		MainActivityStartTest.idle();
		assertEquals(1, count("webstart"));
		assertEquals(1, count("webloaded"));

		// await blocks until the 'shown' callback arrives, so the load data is final before it is
		// compared.
		run(frame, "call('$Page.web', 'loadstring', {text: '<b>hi</b>'}, 'shown');");
		AppletRunner.await("shown");
		assertEquals("<b>hi</b>", shadowOf(web).getLastLoadData().data);

		// The shadow reports this value, so cangoback must answer data true.
		shadowOf(web).setCanGoBack(true);
		run(frame, "call('$Page.web', 'cangoback', {}, 'back');");
		assertEquals(true, new JSONObject(mem("back")).getBoolean("data"));
	}

	@Test
	public void bridgeGivesTheWebPageThePageModels() throws Exception {
		z012BaseActivity frame = z012ViewPageKit.open("bridge", PAGE, "");
		WebView web = webView(frame);
		final z012ScriptEnv_Javascript_host external = (z012ScriptEnv_Javascript_host) shadowOf(web).getJavascriptInterface("external");

		// Property reads return a JSON object whose "data" field holds the value.
		assertEquals("before", new JSONObject(external.z012GetObjectProperty("$Page.lbl", "text")).getString("data"));
		external.z012SetObjectProperty("$Page.lbl", "text", "after");
		// The write only reaches the TextView once the main looper has run its queued work.
		MainActivityStartTest.idle();
		assertEquals("after", ((TextView) view(frame, "lbl")).getText().toString());

		// 网页脚本在桥接线程上调用：视图方法在UI线程执行后才回调，只回调一次且带结果
		shadowOf(web).setCanGoBack(true);
		// Each call must yield exactly one callback, which also carries the method's result.
		List<String> back = callbacks(web, "cb1", new Bridge() {
			public void call() throws Exception {
				external.z012InvokeObjectMethod("$Page.web", "cangoback", "{\"oncallback\":\"cb1\"}");
			}
		});
		assertEquals(1, back.size());
		assertTrue(back.get(0), back.get(0).contains("\"data\":true"));

		List<String> redraw = callbacks(web, "cb2", new Bridge() {
			public void call() throws Exception {
				external.z012InvokeObjectMethod("$Page.list", "redraw", "{\"oncallback\":\"cb2\"}");
			}
		});
		assertEquals(1, redraw.size());

		// openview resolves the template by name, so the file must exist before the call.
		z012PageTest.write("popup.ui", "{'RootView':{'type':'Layout','id':'box','width':'100','height':'50'}}");
		List<String> open = callbacks(web, "cb3", new Bridge() {
			public void call() throws Exception {
				external.z012InvokeObjectMethod("$Page", "openview", "{\"viewtemplate\":\"popup.ui\",\"oncallback\":\"cb3\"}");
			}
		});
		assertEquals(1, open.size());
		assertTrue(open.get(0), open.get(0).contains("success"));
	}

	/**
	 * The "web" id resolves to a container, not the WebView itself; this returns its first WebView
	 * child or fails the test.
	 */
	public static WebView webView(z012BaseActivity frame) throws Exception {
		ViewGroup pull = view(frame, "web");
		for (int i = 0; i < pull.getChildCount(); i++)
			if (pull.getChildAt(i) instanceof WebView)
				return (WebView) pull.getChildAt(i);
		throw new AssertionError("no WebView");
	}

	interface Bridge {
		void call() throws Exception;
	}

	/** 在另一线程上调用桥接对象，再逐个执行UI线程的任务，收集网页收到的 name 回调 */
	static List<String> callbacks(WebView web, String name, final Bridge bridge) throws Exception {
		// Holds an exception from the worker thread so it can be rethrown on the test thread after
		// join.
		final Exception[] failed = new Exception[1];
		Thread thread = new Thread() {
			public void run() {
				try {
					bridge.call();
				} catch (Exception e) {
					failed[0] = e;
				}
			}
		};
		thread.start();
		// Joining first ensures the bridge call has returned and queued its UI work before the
		// looper is drained.
		thread.join();
		if (failed[0] != null)
			throw failed[0];
		List<String> got = new ArrayList<String>();
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		String last = shadowOf(web).getLastLoadedUrl();
		// Running one task at a time lets every load be seen, not only the last one.
		while (!looper.isIdle()) {
			looper.runOneTask();
			String url = shadowOf(web).getLastLoadedUrl();
			// A URL counts only when it is a different string from the one before this task and
			// calls window['name'].
			if (url != last && url.contains("window['" + name + "']"))
				got.add(url);
			last = url;
		}
		return got;
	}
}
