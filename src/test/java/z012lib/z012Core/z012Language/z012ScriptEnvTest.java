/*
 * Initialises the runtime on a Robolectric activity with temporary source, data and log folders.
 * It then checks model and view registration, and that JavaScript and Lua scripts reach a model
 * through z012InvokeObjectMethod and store its answer. setUp runs before each test, so every test
 * gets fresh folders. loadApplet writes the applet's files before it constructs the z012Applet.
 */
package z012lib.z012Core.z012Language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import z012lib.z012Core.z012Model.z012ModelContainer;
import z012lib.z012Core.z012Model.z012ModelDefine.z012Applet;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewContainer;
import z012lib.z012RunTime.z012External.z012RunTimeInterfacecs;

/**
 * The runtime set up as MainActivity.init does it, then an applet on disk whose scripts call a
 * registered model through each engine and get its answer back.
 */
@RunWith(RobolectricTestRunner.class)
public class z012ScriptEnvTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File srcRoot;

	@Before
	public void setUp() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		activity.getSharedPreferences("z012dev_preferences", Context.MODE_PRIVATE).edit()
				.putString("AppServerIP", "127.0.0.1").commit();
		srcRoot = tmp.newFolder("z012src");
		z012RunTimeInterfacecs.InitEnvironment(activity, srcRoot.getPath(),
				tmp.newFolder("z012data").getPath(), tmp.newFolder("z012log").getPath());
		z012RunTimeInterfacecs.setWriteLog(false, false);
	}

	@Test
	public void packageInternalRegistersEveryModelAndView() {
		// the names scripts use: "$Name" paths for models, "type" in .ui files for views
		String models = "Application Device Applet AppTrace Page AppDataFile Http OptionMenu Location"
				+ " Algorithm Timer Album Notification Camera DeviceButton SQLite ShareCenter Telephone External"
				+ " Screen SMS Socket Contact Network AudioPlayer Frame PictureView PushNotification UMeng XFVoice"
				+ " VideoConf Record Xmpp";
		String views = "Layout VLayout HLayout AnimationView VScrollView HScrollView WebView Button TextBox"
				+ " TextField Label MarqueeLabel RadioButton CheckBox DatePicker TimePicker ImageView HProgressBar"
				+ " CProgressBar TabView ListView GridView ComboBox ChartView IndexView SwitchView FragmentView"
				+ " DataGridView ExpandableListView Calendar VideoPlayer ZoomPageView BaiduMapView PDFView BarCodeView";
		// Each name must have an entry in the container's dictionary.
		for (String name : models.split(" ")) {
			assertNotNull("model " + name, z012ModelContainer.Instance.dictModels.get(name));
		}
		for (String name : views.split(" ")) {
			assertNotNull("view " + name, z012ViewContainer.Instance.dictViews.get(name));
		}
	}

	@Test
	public void javascriptCallsAModelAndReadsItsResult() throws Exception {
		z012Applet applet = loadApplet("demo_js", "javascript");
		// getid answers JSON with code "0" and the appid as data, while the unknown method answers
		// code "x". setmem stores the combined value in dictMemValues, giving "0:demo_js:x".
		z012ScriptEnv_Factory.creator(applet, null).LoadScripts(
				"var r = JSON.parse(z012InvokeObjectMethod('$Applet', 'getid', '{}'));\n"
				+ "var bad = JSON.parse(z012InvokeObjectMethod('$Applet', 'nosuch', '{}'));\n"
				+ "z012InvokeObjectMethod('$Applet', 'setmem',"
				+ " JSON.stringify({name: 'got', value: r.code + ':' + r.data + ':' + bad.code}));");
		assertEquals("0:demo_js:x", applet.dictMemValues.get("got"));
	}

	@Test
	public void luaCallsAModelAndReadsItsResult() throws Exception {
		z012Applet applet = loadApplet("demo_lua", "lua");
		// The Lua script reads the same fields with string.match patterns instead of parsing the
		// JSON.
		z012ScriptEnv_Factory.creator(applet, null).LoadScripts(
				"local r = z012InvokeObjectMethod('$Applet', 'getid', '{}')\n"
				+ "local bad = z012InvokeObjectMethod('$Applet', 'nosuch', '{}')\n"
				+ "local v = string.match(r, '\"code\":\"(%w*)\"') .. ':' .. string.match(r, '\"data\":\"([^\"]*)\"')"
				+ " .. ':' .. string.match(bad, '\"code\":\"(%w*)\"')\n"
				+ "z012InvokeObjectMethod('$Applet', 'setmem', '{\"name\":\"got\",\"value\":\"' .. v .. '\"}')");
		assertEquals("0:demo_lua:x", applet.dictMemValues.get("got"));
	}

	/** Writes the applet where the installed main package lands and starts it as the root applet. */
	private z012Applet loadApplet(String appid, String scriptType) throws Exception {
		File source = new File(srcRoot, "main/app/source");
		// scripttype is the only difference between the two script tests, so it decides which
		// engine creator builds.
		write(new File(source, "app.jconfig"),
				"{\"app_define\":{\"appid\":\"" + appid + "\",\"scripttype\":\"" + scriptType + "\"}}");
		// A design screen of 320 by 480.
		write(new File(source, "base/adapter.jconfig"),
				"{\"design_screen\":{\"DesignScreenWidth\":320,\"DesignScreenHeight\":480}}");
		// The base script is written in the language the applet declares.
		write(new File(source, "base/app.script"),
				"javascript".equals(scriptType) ? "var loaded = 1;" : "loaded = 1");
		return new z012Applet("app", true);
	}

	private static void write(File file, String text) throws Exception {
		// Creates missing parent folders such as base/ before writing.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}
}
