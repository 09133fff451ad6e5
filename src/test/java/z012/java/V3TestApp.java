package z012.java;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.z012.single.actvity.Test1Activity;
import com.z012.single.z012v3.z012OpenV3Page;
import com.z012.single.z012v3.ui.HtmlActivity;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import z012.externaladapter.ExternalCommandMgr;
import z012.java.deviceadpater.MyLog;
import z012.java.model.SysEnvironment;
import z012lib.z012Core.z012App.z012DataIO;
import z012lib.z012Core.z012ConfigData.z012JsonValue;
import z012lib.z012Core.z012Language.z012IScriptEnv;
import z012lib.z012Core.z012Model.z012InvokeResult;
import z012lib.z012Core.z012Model.z012ModelDefine.z012Applet;
import z012lib.z012Core.z012Model.z012ModelDefine.z012AppletFactory;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012Page;
import z012lib.z012RunTime.z012BaseActivity;

/**
 * 测试用：页面脚本经 OpenV3Page.open 打开v3应用 demo（demo.zip 由给出的文件生成），
 * 再像它的页面一样向本地服务 127.0.0.1:9376 发请求。每个测试类只打开一次（本地服务只启动一次）。
 */
public final class V3TestApp {

	/** 打开应用；namesAndTexts：应用内的文件名（如 "config/a.rs"）与内容，交替给出 */
	public static void open(String... namesAndTexts) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File publicRoot = new File(app.getFilesDir(), "main/app/data/public");
		z012Applet.Instance.setPublicData(new z012DataIO(publicRoot.getPath()));
		z012AppletFactory.Instance.setMainApplet(z012Applet.Instance);
		publicRoot.mkdirs();
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(publicRoot, "demo.zip")));
		for (int i = 0; i < namesAndTexts.length; i += 2) {
			zip.putNextEntry(new ZipEntry("demo/" + namesAndTexts[i]));
			zip.write(namesAndTexts[i + 1].getBytes("UTF-8"));
			zip.closeEntry();
		}
		zip.close();

		final z012BaseActivity host = Robolectric.buildActivity(Test1Activity.class).create().get();
		final z012Page page = new z012Page() {
			@Override
			public z012BaseActivity getCurrentActivity() {
				return host;
			}
		};
		z012IScriptEnv env = new z012IScriptEnv() {
			{
				setCurrentPage(page);
			}

			@Override
			public void LoadScripts(String _scripts) {
			}

			@Override
			public void CallbackMethod(String _methodName, z012InvokeResult jsonResult, Boolean ifignoreex) {
			}
		};
		z012JsonValue paras = new z012JsonValue();
		paras.LoadDataFromText("{\"appid\":\"demo\",\"url\":\"index.htm\"}");
		z012OpenV3Page.Instance.InvokeMethod("open", paras.GetNode(), env, null, new z012InvokeResult());

		// 解压在后台线程，完成后在主线程启动 HtmlActivity
		Intent started = null;
		for (int i = 0; i < 500 && started == null; i++) {
			Thread.sleep(10);
			idle();
			started = shadowOf(host).getNextStartedActivity();
		}
		assertNotNull("HtmlActivity started", started);
		Robolectric.buildActivity(HtmlActivity.class, started).setup();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String get(String path) throws Exception {
		return post(path, null, null);
	}

	/** body 为 null 时 GET */
	static String post(String path, String contentType, byte[] body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:"
				+ SysEnvironment.Instance().LocalWebServerPort + path).openConnection();
		conn.setReadTimeout(20000);
		if (body != null) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", contentType);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream all = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			all.write(buf, 0, n);
		}
		in.close();
		return all.toString("UTF-8");
	}

	/** 页面的命令：POST /te/服务/操作/1，结果由事件处理给出时轮询 /tec/（其间主线程处理事件） */
	public static String command(String serviceAction, String paras) throws Exception {
		post("/te/" + serviceAction + "/1", "application/x-www-form-urlencoded", paras.getBytes("UTF-8"));
		for (int i = 0; i < 2000; i++) {
			idle();
			String answer = get("/tec/x");
			if (answer.length() > 0) {
				return answer;
			}
			Thread.sleep(10);
		}
		return "";
	}

	/**
	 * 测试类的 @Rule：之前关掉错误日志的上传（v3 代码把它发往外部的占位地址），
	 * 之后停止本地服务、离开应用（后台服务停止计时）
	 */
	public static class Session extends ExternalResource {
		@Override
		protected void before() {
			MyLog.Instance().HandleErrorLog = false;
			RuntimeEnvironment.getApplication().getSharedPreferences("z012dev_preferences", 0).edit()
					.putString("AppServerIP", "127.0.0.1").commit();
		}

		@Override
		protected void after() {
			ExternalCommandMgr.Instance().dispose();
			try {
				SysEnvironment.Instance().setCurrentApp(null);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}
}
