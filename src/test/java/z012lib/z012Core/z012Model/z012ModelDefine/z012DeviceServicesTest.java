/*
 * Checks the device-service models that page scripts reach through z012ModelScripts.call: dialing,
 * launching other apps, sharing, sending and reading SMS, listing contacts and reading the
 * location. Each test works on the frame that setUp opens. It names a model and a method, passes a
 * script-style parameter string, and ends with a callback name that z012ModelScripts.await or
 * AppletRunner.mem later reads. Results are checked in one of two ways: through the intents the
 * frame started, taken one at a time and in start order from its Robolectric shadow, or through
 * the JSON result stored under that callback name. Before a call, the test fakes the system pieces
 * the model reads: an SMS binder built as a proxy, content providers that return fixed cursors, a
 * location permission and a last-known GPS fix.
 */
package z012lib.z012Core.z012Model.z012ModelDefine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Proxy;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Binder;
import android.os.IInterface;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.webkit.WebView;

import com.z012.single.AppletRunner;
import com.z012.single.MainActivityStartTest;

import z012lib.z012Core.z012Language.z012ScriptEnv_Javascript_host;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012WebViewTest;
import z012lib.z012RunTime.z012BaseActivity;

/**
 * 页面脚本调用设备服务的模型：Telephone、External、ShareCenter、SMS、Contact、Location。
 */
@RunWith(RobolectricTestRunner.class)
public class z012DeviceServicesTest {

	/**
	 * A new frame is opened for each test. next() pops one started intent per call, so a test that
	 * starts several activities must pop each intent before it checks the next one.
	 */
	private z012BaseActivity frame;

	@Before
	public void setUp() throws Exception {
		frame = z012ModelScripts.open();
	}

	@Test
	public void telephoneCallDialsTheNumber() throws Exception {
		// The number is a single space. The assertion right after it proves that no intent was
		// queued, so the later pop returns the '123' call and not a stale one.
		z012ModelScripts.call(frame, "$Telephone", "call", "{number: ' '}", "none");
		assertNull("a blank number calls nobody", shadowOf(frame).getNextStartedActivity());
		z012ModelScripts.call(frame, "$Telephone", "call", "{number: '123'}", "tel");
		Intent started = shadowOf(frame).getNextStartedActivity();
		// The number becomes a tel: URI on an ACTION_CALL intent, so '123' gives "tel:123".
		assertEquals(Intent.ACTION_CALL, started.getAction());
		assertEquals("tel:123", started.getDataString());
	}

	@Test
	public void externalLaunchOpensTheAppOfEachType() throws Exception {
		launch("{type: 'browser', value: 'http://127.0.0.1/x'}");
		Intent view = next();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://127.0.0.1/x", view.getDataString());
		launch("{type: 'dial', value: '555'}");
		assertEquals("tel:555", next().getDataString());
		// The contact case passes no value, so its intent is identified by its MIME type and not
		// by a data URI.
		launch("{type: 'contact'}");
		assertEquals("vnd.android.cursor.dir/contact", next().getType());
		launch("{type: 'mail', value: 'a@b.c', subject: 's', content: 'c'}");
		Intent mail = next();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:a@b.c", mail.getDataString());
		assertEquals("s", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("c", mail.getStringExtra(Intent.EXTRA_TEXT));
		launch("{type: 'sms', value: '555'}");
		assertEquals("smsto:555", next().getDataString());
		// 只接受 http、https、file 地址
		launch("{type: 'browser', value: 'ftp://127.0.0.1/x'}");
		// An ftp address is refused, so nothing is started. This read returns null and not an
		// intent left over from an earlier launch, because every earlier intent was already
		// popped.
		assertNull(shadowOf(frame).getNextStartedActivity());
		assertEquals("0", z012ModelScripts.await("launch", 1).getString("code"));
	}

	@Test
	public void externalLaunchCustomActionsAndPackages() throws Exception {
		// The value has the form action, then "://", then '&'-separated pairs. "a=1&b=2&flag" sets
		// the extras a=1 and b=2. The bare "flag" has no '=' and adds nothing, which is why the
		// extras size is exactly 2.
		assertEquals("true", launch("{type: 'custom', value: 'com.demo.SHOW://a=1&b=2&flag'}").getString("data"));
		Intent custom = next();
		assertEquals("com.demo.SHOW", custom.getAction());
		assertEquals("1", custom.getStringExtra("a"));
		assertEquals("2", custom.getStringExtra("b"));
		assertEquals(2, custom.getExtras().size());

		// Installs a package and registers a launcher activity for its MAIN/LAUNCHER intent, so
		// that the package manager can resolve 'custom2' to the component com.other.Start.
		PackageInfo info = new PackageInfo();
		info.packageName = "com.other";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.other");
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = "com.other";
		launcher.activityInfo.name = "com.other.Start";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(main, launcher);
		assertEquals("true", launch("{type: 'custom2', value: 'com.other'}").getString("data"));
		assertEquals("com.other.Start", next().getComponent().getClassName());

		// No package "com.none" is installed, so the result has code "1" and data "false".
		JSONObject missing = launch("{type: 'custom2', value: 'com.none'}");
		assertEquals("1", missing.getString("code"));
		assertEquals("false", missing.getString("data"));
	}

	@Test
	public void shareCenterOffersTheMessageToAChooser() throws Exception {
		z012ModelScripts.call(frame, "$ShareCenter", "share", "{message: 'look'}", "share");
		Intent chooser = next();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The share intent is wrapped in a chooser. The real ACTION_SEND text intent sits inside
		// it as the EXTRA_INTENT parcelable.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("look", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void smsSendsAndReadsMessages() throws Exception {
		// Registers the fake SMS binder before sendmsg runs. Per the helper's own note,
		// divideMessage asks this service for the default card.
		installSmsService();
		z012ModelScripts.call(frame, "$SMS", "sendmsg", "{number: '10086', content: 'hello'}", "send");
		assertEquals("true", z012ModelScripts.await("send", 1).getString("data"));
		// ShadowSmsManager keeps the parameters of the last text sent, so number and content can
		// be checked without a radio.
		ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("10086", sent.getDestinationAddress());
		assertEquals("hello", sent.getText());

		// Serves FakeSms under the "sms" authority, so getall reads exactly its two rows.
		Robolectric.setupContentProvider(FakeSms.class, "sms");
		z012ModelScripts.call(frame, "$SMS", "getall", "{}", "all");
		JSONArray all = z012ModelScripts.await("all", 1).getJSONArray("data");
		assertEquals(2, all.length());
		// Each array entry is a JSON string and not a nested object, so it is parsed again here.
		JSONObject first = new JSONObject(all.getString(0));
		assertEquals("10010", first.getString("address"));
		assertEquals("hi", first.getString("body"));
		// The type column maps 1 to "inbox" and 2 to "sent": the fake's first row has 1 and its
		// second has 2.
		assertEquals("inbox", first.getString("type"));
		assertEquals("sent", new JSONObject(all.getString(1)).getString("type"));
	}

	@Test
	public void contactsAreListedAndFoundByName() throws Exception {
		// Serves FakeContacts under the contacts authority for both getall and getdata.
		Robolectric.setupContentProvider(FakeContacts.class, ContactsContract.AUTHORITY);
		z012ModelScripts.call(frame, "$Contact", "getall", "{}", "all");
		JSONArray all = z012ModelScripts.await("all", 1).getJSONArray("data");
		// 每个有号码的行一项
		assertEquals(4, all.length());
		// Ann's two numbers give two separate entries rather than one merged entry. Five rows
		// minus the one with an empty number gives 4, and entry 0 is Ann's first number, "111",
		// with contactId "1".
		assertEquals("1", all.getJSONObject(0).getString("contactId"));
		assertEquals("111", all.getJSONObject(0).getJSONArray("number").getString(0));

		// The stored name is "Bob " with a trailing space, yet the search for 'Bob' matches
		// exactly that one row.
		z012ModelScripts.call(frame, "$Contact", "getdata", "{name: 'Bob'}", "bob");
		JSONArray bob = z012ModelScripts.await("bob", 1).getJSONArray("data");
		assertEquals(1, bob.length());
		assertEquals("333", bob.getJSONObject(0).getJSONArray("number").getString(0));
	}

	@Test
	public void locationReportsTheDevicePosition() throws Exception {
		// Grants fine location and seeds a GPS last-known fix at 31.5, 121.25, so getdata has a
		// position to report without live updates.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.5);
		fix.setLongitude(121.25);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		z012ModelScripts.call(frame, "$Location", "getdata", "{model: 'highaccuracy', type: 'gcj-02'}", "loc");
		JSONObject where = z012ModelScripts.await("loc", 1).getJSONObject("data");
		assertEquals("gcj-02", where.getString("type"));
		// Latitude and longitude come back as strings, and the requested coordinate type 'gcj-02'
		// is echoed in "type".
		assertEquals("31.5", where.getString("latitude"));
		assertEquals("121.25", where.getString("longitude"));
	}

	@Test
	public void locationFromAWebPageAnswersOnlyWithTheFix() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.5);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		// Opens a page that holds only a WebView, so the location call arrives through its
		// "external" JavaScript interface rather than through z012ModelScripts.
		z012BaseActivity web = AppletRunner.openPage("locweb", AppletRunner.layout(
				"{\"type\":\"WebView\",\"id\":\"web\",\"x\":\"0\",\"y\":\"0\",\"width\":\"320\",\"height\":\"300\",\"url\":\"page.html\"}"), "");
		WebView view = z012WebViewTest.webView(web);
		// The last loaded URL is recorded so the test can tell when the model answers by loading
		// script into the page.
		String before = shadowOf(view).getLastLoadedUrl();
		// 网页脚本经 window.external 调用：位置到达之前不回调
		((z012ScriptEnv_Javascript_host) shadowOf(view).getJavascriptInterface("external"))
				.z012InvokeObjectMethod("$Location", "getdata", "{\"type\":\"gcj-02\",\"oncallback\":\"loc\"}");
		// Nothing is loaded during the call itself. The answer comes only after the main looper
		// runs.
		assertEquals(before, shadowOf(view).getLastLoadedUrl());
		MainActivityStartTest.idle();
		String answer = shadowOf(view).getLastLoadedUrl();
		// The answer is a loaded URL that calls the page's window['loc'] callback and carries the
		// latitude 31.5.
		assertTrue(answer, answer.contains("window['loc']") && answer.contains("31.5"));
	}

	@Test
	public void locationErrorsForAnUnknownSystemOrNoFix() throws Exception {
		z012ModelScripts.call(frame, "$Location", "getdata", "{type: 'wgs-84'}", "wgs");
		// An unknown coordinate system gives code "2".
		assertEquals("2", z012ModelScripts.await("wgs", 1).getString("code"));
		// 低功耗只用网络定位，这里没有
		z012ModelScripts.call(frame, "$Location", "getdata", "{model: 'lowpower', type: 'bd-0911'}", "nofix");
		// No fix gives the same code "2", so a caller cannot tell this case from an unknown system
		// by code alone.
		assertEquals("2", z012ModelScripts.await("nofix", 1).getString("code"));
	}

	/** 系统短信服务（divideMessage 向它取默认卡）：每个方法答默认值 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static void installSmsService() throws Exception {
		// The SMS interface is not public, so it is loaded by name through reflection.
		Class sms = Class.forName("com.android.internal.telephony.ISms");
		final Binder binder = new Binder();
		// The proxy answers every method of the interface.
		Object service = Proxy.newProxyInstance(sms.getClassLoader(), new Class[] { sms }, (proxy, method, args) -> {
			// asBinder returns a real Binder, so the service manager has a binder to register.
			if (method.getName().equals("asBinder"))
				return binder;
			Class<?> type = method.getReturnType();
			// Methods that return int, long or boolean get 0, 0L or false, because returning null
			// for a primitive return type would throw NullPointerException on unboxing. Every
			// other method gets null.
			return type == int.class ? 0 : type == long.class ? 0L : type == boolean.class ? false : null;
		});
		// Registers the proxy under the service name "isms".
		ShadowServiceManager.addBinderService("isms", sms, (IInterface) service);
	}

	private JSONObject launch(String params) throws Exception {
		z012ModelScripts.call(frame, "$External", "launch", params, "launch");
		// Reads the result that the call stored under "launch" and parses it as JSON.
		return new JSONObject(com.z012.single.AppletRunner.mem("launch"));
	}

	private Intent next() {
		// Returns started intents in order, one per call, and null when none is left.
		return shadowOf(frame).getNextStartedActivity();
	}

	/** 短信库：一条收到、一条发出 */
	public static class FakeSms extends z012ModelScripts.Rows {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The columns follow whatever projection the model asks for, and the values are
			// positional. MatrixCursor.addRow throws if the value count differs from the column
			// count.
			MatrixCursor c = new MatrixCursor(projection);
			// The first row is the inbox message (type 1) and the second is the sent one (type 2).
			// The second column is null in both rows.
			c.addRow(new Object[] { "10010", null, "hi", "2000", 1 });
			c.addRow(new Object[] { "10086", null, "yo", "1000", 2 });
			return c;
		}
	}

	/** 通讯录的电话行：一人两个号码、名字带空格、无名字、无号码 */
	public static class FakeContacts extends z012ModelScripts.Rows {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Each row holds name, number, a 0 column and the contact id, matched by position
			// against the requested projection.
			MatrixCursor c = new MatrixCursor(projection);
			c.addRow(new Object[] { "Ann", "111", 0, 1 });
			c.addRow(new Object[] { "Ann", "222", 0, 1 });
			// The trailing space in "Bob " tests trimmed name matching. The null name and the
			// empty number cover a row without a name and a row that must be skipped.
			c.addRow(new Object[] { "Bob ", "333", 0, 2 });
			c.addRow(new Object[] { null, "444", 0, 3 });
			c.addRow(new Object[] { "NoNumber", "", 0, 4 });
			return c;
		}
	}
}
