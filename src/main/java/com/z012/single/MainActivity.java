/*
 * A launcher activity that boots the z012 runtime and its root applet. onCreate resumes push work
 * when the device is not bound and hides the navigation bar on devices with a hardware menu key.
 * init then creates the source, data and log directories, initialises the runtime with the screen
 * size and OS, registers native modules once per process and runs an AsyncTask. The task copies
 * bundled app data when the runtime reports a new version and loads the applet off the UI thread.
 * Back on the UI thread it starts the root applet, fires onlaunched with any launch data and
 * starts location.
 */
package com.z012.single;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewConfiguration;

import com.baidu.android.pushservice.PushManager;
import com.networkbench.agent.impl.NBSAppAgent;
import com.umeng.analytics.MobclickAgent;
import com.z012.single.actvity.Test1Activity;
import com.z012.single.actvity.Test2Activity;
import com.z012.single.actvity.Test3Activity;
import com.z012.single.actvity.Test4Activity;
import com.z012.single.actvity.Test5Activity;
import com.z012.single.actvity.Test6Activity;
import com.z012.single.actvity.Test7Activity;
import com.z012.single.actvity.Test8Activity;
import com.z012.single.citynews.z012CityNews;
import com.z012.single.cobub.z012Cobub;
import com.z012.single.util.FileUtils;
import com.z012.single.util.MessageBox;
import com.z012.single.z012v3.service.MyLocation;
import com.z012.single.z012v3.z012OpenV3Page;

import java.util.LinkedList;

import z012lib.z012Core.z012Model.z012Ext.z012Baidu.z012Push.Utils;
import z012lib.z012Core.z012Model.z012InvokeResult;
import z012lib.z012Core.z012Model.z012ModelContainer;
import z012lib.z012Core.z012Model.z012ModelDefine.z012Application;
import z012lib.z012RunTime.z012AndroidApplication;
import z012lib.z012RunTime.z012External.z012RunTimeInterfacecs;
import z012lib.z012RunTime.z012RunTimeEnv;
import z012lib.z012Tools.z012IO;
import z012lib.z012Tools.z012MyAndoridTools;

@SuppressLint("NewApi")
public class MainActivity extends Activity {
	private String _appName = "app";
	/**
	 * Because this flag is static, the model registration in init runs only once per process, even
	 * when the activity is recreated.
	 */
	public static boolean isFlag = true;
	private String EnvironmentRoot;
	private z012AndroidApplication mApp;
	private View decorView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int layoutId = getResources().getIdentifier("activity_main", "layout",
				getPackageName());
		setContentView(layoutId);
		
		mApp = (z012AndroidApplication) getApplication();
		// Push work is resumed only when the device is not yet bound and push is enabled.
		if (!Utils.hasBind(this)){
			if(PushManager.isPushEnabled(this)) {
				PushManager.resumeWork(this);
			}
		}
		
		// android4.0+ 隐藏虚拟导航键
		setVirtualNavigationBar();
		// Failures in init are printed and swallowed, so the activity still goes on to start NBS
		// and the service.
		try {
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		//NBS（网络模块）初始化
		initNBSAppAgent();
		
		//cobub service 启动
		Intent msgIntent = new Intent("com.z012.single.cobub.CobubService");
		// The service is addressed by an action string rather than by a class.
		startService(msgIntent);
	}
	
	/**
	 * Starts the network monitoring agent with location services enabled, using the license key
	 * string.
	 */
	private void initNBSAppAgent(){
		NBSAppAgent.setLicenseKey("YOUR_NBS_LICENSE_KEY").withLocationServiceEnabled(true).start(this);
	}


	/**
	 * 初始化运行环境并加载applet
	 */
	private void init() throws Exception {
		// The appid string resource names the per-app folder inside each of the three roots.
		int root_path_id = getResources().getIdentifier("appid", "string",
				getPackageName());
		// 1、设置EnvironmentRoot目录 项目名称目录
		EnvironmentRoot = getFilesDir().getAbsolutePath() + "/"
				+ getString(root_path_id);
		// 2、设置DataRoot目录
		String dataRootPath = getExternalFilesDir(Environment.DIRECTORY_PODCASTS).getAbsolutePath() + "/"
				+ getString(root_path_id) + "/z012data";
		// 3、设置Log目录
		String logRootPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/" + getString(root_path_id) + "/z012log";
		// 4、判断相关目录
		if (!z012IO.Instance.ExistDirectory(EnvironmentRoot + "/z012src"))
			z012IO.Instance.CreateDirectory(EnvironmentRoot + "/z012src");
		// As with z012src, each root is created only when it is missing, so repeated launches
		// leave existing content in place.
		if (!z012IO.Instance.ExistDirectory(dataRootPath))
			z012IO.Instance.CreateDirectory(dataRootPath);
		if (!z012IO.Instance.ExistDirectory(logRootPath))
			z012IO.Instance.CreateDirectory(logRootPath);
		// 5、初始化运行环境
		z012RunTimeInterfacecs.InitEnvironment(this,
				EnvironmentRoot + "/z012src", dataRootPath, logRootPath);

		// 6、设置屏幕宽度与高度
		Rect r = new Rect();
		// The visible display frame excludes system bars, so the runtime gets the usable area
		// rather than the full screen.
		this.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
		z012RunTimeInterfacecs.SetScreenSize(r.width(), r.height());
		// 设置操作系统，适配器的 OsType 条件据此匹配
		z012RunTimeInterfacecs.SetOSEnv("android", android.os.Build.VERSION.RELEASE);

		if (isFlag) {
			// 7.1、增加本地扩展库或原生交互库
			z012ModelContainer.Instance
					.RegisterModel(z012OpenV3Page.Instance);
			
			//统计
			z012ModelContainer.Instance
					.RegisterModel(z012Cobub.Instance);
			// 添加城市模块
			z012ModelContainer.Instance
					.RegisterModel(z012CityNews.Instance);
			isFlag = false;
		}

		// 7.2、执行异步函数加载applet
		AsyncTask<Void, Void, Void> runApplet = new AsyncTask<Void, Void, Void>() {
			@Override
			protected void onPreExecute() {
				// 7.2.1 启动等待框
				MessageBox.showLoadDataDialog(MainActivity.this, "初始化，请稍候...");
			}

			@Override
			protected Void doInBackground(Void... params) {
				try {
					// 7.2.2 初始化资源数据,并加载Applet
					String _srcLoadDir = EnvironmentRoot + "/z012src/sys/srcdata";
					// Source data goes under z012src/sys/srcdata, which is created on the first
					// run.
					if (!z012IO.Instance.ExistDirectory(_srcLoadDir))
						z012IO.Instance.CreateDirectory(_srcLoadDir);
					String _destVersionFileName = _srcLoadDir + "/appversion";
					byte[] _versionContent = FileUtils
							.GetResourceFileContent(MainActivity.this, "appversion");
					String _version = z012IO.Instance.GetUTF8String(_versionContent);
					// Copying is skipped when the runtime reports that the bundled version needs
					// no reload. The version file is written last, so if an earlier write throws,
					// the new version is not recorded.
					if (z012RunTimeInterfacecs.NeedReloadAppData(_version)) {
						String _destAppDataFileName = _srcLoadDir + "/appdata.z";
						byte[] _appDataContent = FileUtils
								.GetResourceFileContent(MainActivity.this, "appdata.z");
						z012IO.Instance.WriteAllBytes(_destAppDataFileName,
								_appDataContent);
						String _destResDataFileName = _srcLoadDir + "/resdata.zip";
						byte[] _resDataContent = FileUtils
								.GetResourceFileContent(MainActivity.this, "resdata.zip");
						z012IO.Instance.WriteAllBytes(_destResDataFileName,
								_resDataContent);
						z012IO.Instance.WriteAllBytes(_destVersionFileName,
								_versionContent);
					}
					// This is skipped if any earlier step in this try throws.
					z012RunTimeInterfacecs.TryLoadApplet(_srcLoadDir);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
			@Override
			protected void onPostExecute(Void result) {
				// 7.2.3 设置框架启动界面
				LinkedList<Class<?>> aClasses = new LinkedList<Class<?>>();
				// Eight activity classes are handed to the runtime in this order when the root
				// applet starts.
				aClasses.add(Test1Activity.class);
				aClasses.add(Test2Activity.class);
				aClasses.add(Test3Activity.class);
				aClasses.add(Test4Activity.class);
				aClasses.add(Test5Activity.class);
				aClasses.add(Test6Activity.class);
				aClasses.add(Test7Activity.class);
				aClasses.add(Test8Activity.class);
				try {
					// 7.2.5 启动根应用
					// 7.2.5.1 日志设置
					z012RunTimeInterfacecs.setWriteLog(false, false);
					// 7.2.5.2 应用Main启动
					z012RunTimeInterfacecs.StartRootApplet(_appName, aClasses, true);
					z012RunTimeInterfacecs.GetMainApplet().StartApplet(null);
					
					// 7.2.5.3 启动时触发
					String _data = getIntent().getStringExtra("data");
					// An empty result is fired when the activity was not launched with a data
					// extra; otherwise the extra becomes the result text.
					z012InvokeResult _rusult = new z012InvokeResult();
					if (_data != null) {
						_rusult.SetResultText(_data);
					}
					// A failing onlaunched handler is written to the runtime log, so location
					// start-up still runs.
					try {
						z012Application.Instance.FireEvent("onlaunched",
								_rusult);
					} catch (Exception e) {
						z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog(
								"z012AndroidApplication :onlaunched \n", e);
					}
					// 7.2.5.4 启动定位
					MyLocation.Instance.init(getApplicationContext());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// execute runs onPreExecute on this thread, doInBackground on a worker thread, then
		// onPostExecute on the UI thread.
		runApplet.execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 关闭等待框
		MessageBox.closeLoadDataDialog();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Session statistics pause and resume together with the activity.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
	  super.onPause();
	  MobclickAgent.onPause(this);
	}
	
	// 有实体菜单键时隐藏虚拟导航栏
	private void setVirtualNavigationBar()
	{
		
		// This applies only on API 14 or higher with a hardware menu key; other devices keep their
		// navigation bar.
		if (z012MyAndoridTools.Instance.getSdkVersion() >= 14 && ViewConfiguration.get(this)
				.hasPermanentMenuKey())
		{
			decorView = getWindow().getDecorView();
			int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			decorView.setSystemUiVisibility(uiOptions);
			decorView
					.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener()
					{

						@Override
						public void onSystemUiVisibilityChange(int visibility)
						{
							// When the system reports the hide flag, the listener records that a
							// navigation bar exists and makes the system UI visible again.
							if (visibility == View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
							{
								mApp.mHasNavigationBar = true;
								decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
							}
						}
					});
			
			// This starts as false; the listener above sets it to true once the hide flag is
			// reported.
			mApp.mHasNavigationBar = false;
			if (decorView != null)
			{
				decorView.performClick();
			}
		}
	}
}
