/*
 * Application subclass that sets up process-wide services once at start: animation groups, the map
 * helper, the speech utility, a crash handler, a screen on/off observer and push. Screen-on and
 * screen-off events start or stop the app trace session, but only while the app is in the
 * foreground, which complements the base activity's onStop and onRestart session handling. The
 * crash handler writes the stack trace, every public Build field and a timestamp to the crash log.
 */
package z012lib.z012RunTime;

import android.app.Application;
import android.os.Build;

import com.baidu.frontia.FrontiaApplication;
import com.iflytek.cloud.SpeechUtility;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

import z012lib.z012Core.z012Model.z012Ext.z012Baidu.z012Map.z012BaiduMapView.z012BaiduMapHelper;
import z012lib.z012Core.z012Model.z012ModelDefine.z012AppTrace;
import z012lib.z012RunTime.z012Trace.z012CrashTrace;
import z012lib.z012Tools.z012AndroidScreenObserver;
import z012lib.z012Tools.z012AndroidScreenObserver.z012AndroidScreenStateListener;
import z012lib.z012Tools.z012AnimationUtil;
import z012lib.z012Tools.z012MyAndoridTools;

public class z012AndroidApplication extends Application {
	/**
	 * Defaults to true and is read by the base activity on API 14 and above.
	 */
	public boolean mHasNavigationBar = true;
	
	@Override
	public void onCreate() {
		super.onCreate();
		z012AnimationUtil.initAnimationGroup(getApplicationContext());
		z012BaiduMapHelper.Instance.init(this);
		//科大讯飞语音
		SpeechUtility.createUtility(this, "appid="+getString(getResources().getIdentifier("xunfei_appid", "string",getPackageName())));
		
		// Installed only on the thread running onCreate, so uncaught exceptions from other threads
		// do not reach this handler.
		Thread.currentThread().setUncaughtExceptionHandler(new MyCrashHandler());
		// 针对统计:开启屏幕亮灭监听
		z012AndroidScreenObserver mScreenObserver = new z012AndroidScreenObserver(this);
		mScreenObserver.requestScreenStateUpdate(new z012AndroidScreenStateListener() {
			@Override
			public void onScreenOn() {
				OnScreenOn();
			}

			@Override
			public void onScreenOff() {
				OnScreenOff();
			}
		});
		// 百度推送
		FrontiaApplication.initFrontiaApplication(this);
	}

	private void OnScreenOn() {
		// Only a foreground app restarts the session when the screen turns on; a backgrounded app
		// waits for an activity restart instead.
		if(z012MyAndoridTools.Instance.isAppForegroundRunning(this, this.getPackageName()))
		{
			z012AppTrace.Instance.startSession();
		}
	}

	private void OnScreenOff() {
		if(z012MyAndoridTools.Instance.isAppForegroundRunning(this, this.getPackageName()))
		{
			z012AppTrace.Instance.stopSession();
		}
		
	}

	private class MyCrashHandler implements Thread.UncaughtExceptionHandler {
		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			ex.printStackTrace();
			StringWriter sw = new StringWriter();
			PrintWriter writer = new PrintWriter(sw);
			ex.printStackTrace(writer);
			StringBuilder sb = new StringBuilder();
			sb.append(sw.toString() + "\n");
			sb.append("----------\n");
			try {
				// Build's public fields are static, so get(null) reads them. A null value makes
				// toString throw, and the catch then ends the dump early.
				Field[] fileds = Build.class.getFields();
				for (Field field : fileds) {
					String name = field.getName();
					Object value = field.get(null);
					sb.append(name + ":" + value.toString() + "\n");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			sb.append("-------------\n");
			sb.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			z012CrashTrace.Instance.writeCrashLog(sb.toString());
		}
	}
}
