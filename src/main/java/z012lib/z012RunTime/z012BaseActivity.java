/*
 * Base activity that hosts one script-framework page. onCreate applies orientation, soft-input and
 * full-screen options from intent extras, resolves the current applet, registers itself with the
 * application, shows the page named by the PagePath extra, broadcasts a create event and starts
 * listening for connectivity changes. Lifecycle and key events become broadcasts or messages on
 * the frame's message center, and onActivityResult fans out to registered listeners. onDestroy
 * releases resources and, if setResult stored data, fires onframeclosed on the activity that is
 * current afterwards. The static isbackground flag pairs the session stop in onStop with the
 * session start in onRestart across all instances.
 */
package z012lib.z012RunTime;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import z012lib.z012Core.z012App.z012AppEnvTools;
import z012lib.z012Core.z012App.z012AppFile;
import z012lib.z012Core.z012ConfigData.z012JsonValue;
import z012lib.z012Core.z012Model.z012Ext.z012Baidu.z012Push.z012PushNotification;
import z012lib.z012Core.z012Model.z012InvokeResult;
import z012lib.z012Core.z012Model.z012ModelDefine.z012AppTrace;
import z012lib.z012Core.z012Model.z012ModelDefine.z012Applet;
import z012lib.z012Core.z012Model.z012ModelDefine.z012Application;
import z012lib.z012Core.z012Model.z012ModelDefine.z012Frame;
import z012lib.z012Core.z012Model.z012ModelDefine.z012Network;
import z012lib.z012Core.z012Model.z012ModelDefine.z012Notification;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012Page;
import z012lib.z012Tools.z012ImageManager;
import z012lib.z012Tools.z012MyAndoridTools;

public abstract class z012BaseActivity extends Activity {

	public static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";


	private z012Page rootPage;

	/**
	 * Static and shared by every activity: set when onStop finds the app no longer in the
	 * foreground, and cleared by the next onRestart.
	 */
	public static boolean isbackground = false;
	private z012Frame _model; //  框架对象
    private z012Applet currentApplet; // app对象 

	// 是否强制横屏
	public static boolean IsLandscape = false;
	
	private ArrayList<ActivityResultListener> activityResultListeners = new ArrayList<ActivityResultListener>();

	/** 是否全屏 **/
	private boolean isFullScreen;
	/** 软键盘输入类型 **/
	private String softInputMode;
	/** 设置屏幕横收放模式 **/
	private String orientationMode;
	
	private z012AndroidApplication mApp;
	
	private MyReceiver receiver;
	private z012InvokeResult _jsonResultData; // 返回结果数据
	
	/**
	 * Soft references let the collector reclaim cached bitmaps under memory pressure, so a lookup
	 * can return a reference whose get() is null.
	 */
	public Map<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();

	@Override
	public void setTheme(int resid) {
		// The requested resid is ignored: below API 11, where Holo themes do not exist, a light
		// no-title theme is used, otherwise Holo light without action bar.
		if (z012MyAndoridTools.Instance.getSdkVersion() < 11) {
			super.setTheme(android.R.style.Theme_Light_NoTitleBar);
		} else {
			super.setTheme(android.R.style.Theme_Holo_Light_NoActionBar);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 是否强制横屏
		if (IsLandscape && this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		super.onCreate(savedInstanceState);

        // 设置软键盘模式
        softInputMode = getIntent().getStringExtra("softInputMode");
		if (softInputMode != null) {
			// Values are compared after trimming; anything other than visible or hidden keeps the
			// window's default soft-input mode.
			if ("visible".equals(softInputMode.trim())) {
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			} else {
				if ("hidden".equals(softInputMode.trim())) {
					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				}
			}
		}

		// Casting requires the manifest's application class to be z012AndroidApplication or a
		// subclass of it.
		mApp = (z012AndroidApplication) getApplication();
		
		// 获取Activity对应的框架对象
		if(z012Application.Instance.getCurrentFrameScriptEnv() == null || 
				z012Application.Instance.getCurrentFrameScriptEnv().getCurrentApplet() == null){
			// finish() only schedules closing and the method carries on; with no applet, the
			// page-loading block is skipped, but the receiver below is still registered.
			finish();
		}
	    currentApplet = z012Application.Instance.getCurrentFrameScriptEnv() == null ? null
	    		: z012Application.Instance.getCurrentFrameScriptEnv().getCurrentApplet();
		try {
			//创建框架模块Model
			this._model = new z012Frame();
			this._model.setActivity(this);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	    
		if (currentApplet != null) {
			try {
				// 将对象推入使用组
				z012Application.Instance.pushUsedActivity(this);
				// 全屏设置
				isFullScreen = getIntent().getBooleanExtra("isFullScreen", false);
                //设置窗口横收放模式
                orientationMode = getIntent().getStringExtra("orientationMode");
				if (isFullScreen) {
                    getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
                }

				// 加载界面
				String pagePath = getIntent().getStringExtra("PagePath");
				// Default positioning data sent in the create broadcast when the path carries
				// none.
				String cobobData=",,";
				if (pagePath != null && pagePath.length() > 0) {
                	// 保存定位数据的分离符，由Intent携带
					if (pagePath.contains("###")) {
						// "page.ui###a,b,c" gives path page.ui and data a,b,c; "x###" splits to
						// one part because trailing empty strings are dropped, so the path stays
						// "x###".
						String[] data = pagePath.split("###");
						if (data != null && data.length == 2) {
							pagePath = data[0];
							cobobData = data[1];
						}
					}
					
					//页面数据
					String pageData = getIntent().getStringExtra("pageData");
					//页面标志ID
					String cacheid = getIntent().getStringExtra("cacheid");
					
					// 计算文件
					z012AppFile _pageAppFile = z012AppEnvTools.GetAppFile(z012Application.Instance.getCurrentFrameScriptEnv(),pagePath);
					if (_pageAppFile == null) {
						// Caught below and logged, which also skips the create broadcast.
						throw new Exception("不存在文件:" + pagePath);
					}
					// 获取页面Model对象
					z012Page currentPage = z012Application.Instance.GetPageInstance(_pageAppFile,cacheid);
					// 显示界面
					ShowPage(currentPage, pageData);
				}
				
            	//发送onCreate广播
            	TelephonyManager tm= (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
            	Intent i = new Intent("com.z012.oncreate");
            	i.setPackage(getPackageName());
            	// The extra is the positioning data, a comma and the device ID, so the default
            	// gives ",,," followed by the ID; reading the ID needs the phone-state permission,
            	// and a SecurityException lands in the catch.
            	i.putExtra("path", cobobData+","+tm.getDeviceId());
	    		sendBroadcast(i);
			} catch (Exception e) {
				z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012BaseActivity.onCreate():", e);
			}
		}
		// 网络环境变化监听
		IntentFilter filter = new IntentFilter();  
        filter.addAction(CONNECTIVITY_CHANGE_ACTION);  
        filter.setPriority(1000);
        receiver = new MyReceiver();  
        this.registerReceiver(receiver, filter);
        
        if (z012MyAndoridTools.Instance.getSdkVersion() >= 14) {// android 4.0
			boolean mHasNavigationBar = mApp.mHasNavigationBar;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		Intent i = new Intent("com.z012.onresume");
		sendBroadcast(i);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		Intent i = new Intent("com.z012.onpause");
		sendBroadcast(i);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Switching between this app's own activities keeps it in the foreground, so the session
		// is stopped only when the whole app leaves the screen.
		if(!z012MyAndoridTools.Instance.isAppForegroundRunning(this, this.getPackageName()))
		{
			isbackground = true;
			z012AppTrace.Instance.stopSession();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Only a session stopped by onStop is restarted, so ordinary back-navigation does not open
		// a new one.
		if(isbackground)
		{
			isbackground = false;
			z012AppTrace.Instance.startSession();
		}
	}
	/**
	 *  统一做消息解析处理
	 */
	public void onReceivedPushMsg() {
		// 接收到推送消息
		String pushContent = getIntent().getStringExtra("pushContent");
		if(pushContent!=null)
		{
			try {
				z012JsonValue _value = new z012JsonValue();
				_value.LoadDataFromText(pushContent);
				z012InvokeResult _result = new z012InvokeResult();
				_result.SetResultNode(_value.GetNode());
				z012PushNotification.Instance.FireEvent("onreceived", _result);
			} catch (Exception e) {
				z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012BaseActivity.onReceivedPushMsg():"+"接收推送消息格式不正确！ ", e);
			}
		}
	}
	public void ShowPage(z012Page _page, String pageData) throws Exception {

		// The page is stored even when null; the content view is set only when the page has a root
		// view.
		rootPage=_page;
		// 加载框架数据
		if (rootPage != null) {
			if (rootPage.RootView != null) {
				// 设置根视图
				this.setContentView(rootPage.RootView.GetView().GetRealView());
				// 初始化界面
				if (pageData != null) {
					// Page data is applied before OnPageLoaded so load handlers already see it.
					rootPage.setPageData(pageData);
				}
				// 触发页面加载完成事件
				_page.OnPageLoaded();
			}
		}
	}


	/*** 获得屏幕高度 */
	public int GetScreenHeight() {
		// Full screen uses the whole runtime height; otherwise the status bar is subtracted, for
		// example 1920 minus 75 gives 1845.
		if (this.isFullScreen()) {
			return z012RunTimeEnv.Instance.getRuntimeScreenHeight();
		} else {
			return z012RunTimeEnv.Instance.getRuntimeScreenHeight() - z012MyAndoridTools.getStatusHeight(this);
		}
	}

	/*** 获得屏幕宽度 */
	public int GetScreenWidth() {
		
		return z012RunTimeEnv.Instance.getRuntimeScreenWidth();
	}

	/*** 获得model */
	public z012Frame getModel() {
		return this._model;
	}

	/*** 获得当前界面对应的应用 */
	public z012Applet getCurrentApplet() {
		return currentApplet;
	}

	/*** 获取ActivityResultListener */
	public ArrayList<ActivityResultListener> getActivityResultListeners() {
		return activityResultListeners;
	}

	/*** 设置 ActivityResultListener */
	public void setActivityResultListeners(ArrayList<ActivityResultListener> activityResultListeners) {
		this.activityResultListeners = activityResultListeners;
	}

	/*** 获得是否全屏 */
	public boolean isFullScreen() {
		return isFullScreen;
	}

	/*** 设置是否全屏 */
	public void setFullScreen(boolean isFullScreen) {
		this.isFullScreen = isFullScreen;
	}

	/*** 获取软键盘输入法类型 */
	public String getSoftInputMode() {
		return softInputMode;
	}

	/*** 设置软件盘输入类型 */
	public void setSoftInputMode(String softInputMode) {
		this.softInputMode = softInputMode;
	}

	/*** 获取屏幕方向模式 */
	public String getOrientationMode() {
		return orientationMode;
	}

	public void setOrientationMode(String orientationMode) {
		this.orientationMode = orientationMode;
	}

	/**
	 * 获取Page对象
	 * 
	 * @return Page对象
	 */
	public z012Page getRootPage() {
		return rootPage;
	}

	/*** 设置Page对象 */
	public void setRootPage(z012Page rootPage) {
		this.rootPage = rootPage;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// 通过listener预留的活动结果接口，实现初始化界面传值回回调函数
		for (int i = 0; i < this.activityResultListeners.size(); i++) {
			this.activityResultListeners.get(i).onActivityResult(requestCode, resultCode, intent);
		}
	}

	/**
	 * 注册活动结果接口
	 * 
	 * @param activityResultListener
	 *            活动结果对象
	 */
	public void registActivityResultListener(ActivityResultListener activityResultListener) {
		// Duplicates are allowed; a listener added twice is called twice per result.
		this.activityResultListeners.add(activityResultListener);
	}

	/**
	 * 删除活动结果接口
	 * 
	 * @param activityResultListener
	 *            活动结果对象
	 */
	public void unregistActivityResultListener(ActivityResultListener activityResultListener) {
		// Removes only the first entry equal to the argument.
		this.activityResultListeners.remove(activityResultListener);
	}

	// 按键事件转发给框架消息中心
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back, volume and menu keys always report consumed, even if firing the message fails, so
		// the script side decides what back does and the default finish does not happen.
		boolean isConsumed = true;
		switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            try {
                getModel().getMessageCenter().FireMessage("onback", new z012InvokeResult());
            } catch (Exception e) {
				z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012BaseActivity :按下回退按钮", e);
            }
            break;
        case KeyEvent.KEYCODE_VOLUME_UP:
            try {
                getModel().getMessageCenter().FireMessage("onvolumeup", new z012InvokeResult());
            } catch (Exception e) {
                z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012BaseActivity :按下增加音频按钮", e);
            }
            break;
        case KeyEvent.KEYCODE_VOLUME_DOWN:
            try {
                getModel().getMessageCenter().FireMessage("onvolumedown", new z012InvokeResult());
            } catch (Exception e) {
                z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012BaseActivity :按下降低音频按钮", e);
            }
            break;
        case KeyEvent.KEYCODE_MENU:
            try {
                getModel().getMessageCenter().FireMessage("onmenu", new z012InvokeResult());
            } catch (Exception e) {
                z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012BaseActivity :按下菜单按钮", e);
            }
            break;
        default:
            isConsumed = super.onKeyDown(keyCode, event);
            break;
        }

		return isConsumed;
	}
	// 设置界面关闭时返回的结果
	public void setResult(z012InvokeResult _jsonResultData) {
		this._jsonResultData = _jsonResultData;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 注销网络广播
		if(receiver!=null) {
			this.unregisterReceiver(receiver);
            // Nulling the field ensures the receiver is unregistered at most once.
            receiver=null;
		}
		// 释放声音资源
		z012Notification.Instance.releaseRingtong();
		this._model.Dispose();
		// 认为结束时，都释放一遍资源
		z012ImageManager.Instance.releaseCurrActivityImageBitmap(this);
		// 将对象从使用组推入未使用队列
		z012Application.Instance.pushUnusedActivity(this);
		try {
			if (this._jsonResultData != null) {
				z012BaseActivity _currentActivity = z012Application.Instance.getCurrentActivity(null);
				_currentActivity.getModel().getMessageCenter().FireMessage("onframeclosed", this._jsonResultData);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 判断网络状态
	class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {  
            // The action is checked again even though the filter registers only this one; the
            // network type text is fired asynchronously as the onchanged event.
            if (TextUtils.equals(intent.getAction(), CONNECTIVITY_CHANGE_ACTION)) {
				// 获得网络类型
				String networkType = z012MyAndoridTools.Instance.getAPNType(context);
				try {
					z012InvokeResult _result = new z012InvokeResult();
					_result.setAsync(true);
					_result.SetResultText(networkType);
					z012Network.Instance.FireEvent("onchanged", _result);
				} catch (Exception e) {
					z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012BaseActivity :网络监听", e);
				}
            }  
        }
    }
}
