/*
 * Base activity that, on creation, registers itself and device, app and screen details with the
 * shared command manager. It then relays surface, activity-result and back-key events to listeners
 * kept in vectors. Result listeners are collected by subscribing to the
 * "Activity.OnActivityResult" UI message, and each sender is added to the list. A notification
 * path reads and clears the "LastMessage" preference and forwards it to the main view's script.
 */
package com.z012.single.z012v3;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.widget.Toast;

import com.z012.single.z012v3.UIView.UIViewControl.PageShowOut;
import com.z012.single.z012v3.UIView.UIViewMgr;

import java.util.Vector;

import z012.externaladapter.ExternalCommandMgr;
import z012.java.deviceadpater.MyTools;
import z012.java.ui.ActivityCallBackListener;
import z012.java.ui.ActivityResultListener;
import z012.java.ui.IMessageEvent;
import z012.java.ui.UIMessageCenter;

public class AbstractMainForm extends Activity  implements IMessageEvent ,SurfaceHolder.Callback
{
	private PushMessageReceiver receiver;
	

	@Override  
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// The surface-callback vector is static, so each new instance replaces the list an earlier
		// instance held.
		activityCallBackListeners = new Vector<ActivityCallBackListener>();
				
		// Setting the main activity first lets later code that asks the command manager for it
		// find this instance.
		ExternalCommandMgr.Instance().setMainActivity(this);
		
		// 设备标识
		ExternalCommandMgr.Instance().setDeviceID(Settings.Secure.getString(getBaseContext()
				.getContentResolver(), Settings.Secure.ANDROID_ID));
		
		// app_id and app_name come from the config reader and are passed on unchanged, with no
		// fallback here.
		ExternalCommandMgr.Instance().setAppID(ReadConfigUtils.getPropertityByName("app_id"));
		ExternalCommandMgr.Instance().setOS("Android"+android.os.Build.VERSION.RELEASE);
		ExternalCommandMgr.Instance().setAppName(ReadConfigUtils.getPropertityByName("app_name"));
		ExternalCommandMgr.Instance().setPackageName(getApplication().getPackageName());
		
		UIMessageCenter.Instance().SubscibeEvent("Activity.OnActivityResult", this);
		
		DisplayMetrics dm = getResources().getDisplayMetrics();

		int nowWidth = dm.widthPixels;
		int nowHeigth = dm.heightPixels;
		// Pixel size is captured once at creation; onConfigurationChanged does not update it.
		ExternalCommandMgr.Instance().setBrowserSize(nowWidth, nowHeigth);
	
		registerPushReciever();
		
		// When external storage is not writable, a dialog says data goes to internal memory; its
		// button only closes it.
		if (!MyTools.Instance().isWritableExternSDCard())
		{  
			Dialog alertDialog = new AlertDialog.Builder(this).  
			            setTitle("提示").  
			            setMessage("没有发现SDCard,数据将写入内存!").  
			            setPositiveButton("确定", new DialogInterface.OnClickListener() {  
			              @Override  
			              public void onClick(DialogInterface dialog, int which) {  
			                  } 
			              }).  
			            create();  
			          alertDialog.show();  
		}
	}

	/**
	 * Has no body, so the receiver field keeps its null value and the check in onDestroy skips
	 * unregistering.
	 */
	private void registerPushReciever() 
	{
		
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		// Orientation is forced from the view manager's direction. "Vertical" gives portrait and
		// "Horizontal" gives landscape. Any other non-empty value leaves orientation unchanged,
		// and null or empty gives portrait.
		if(UIViewMgr.Instance().CurrentViewDirection!=null&&UIViewMgr.Instance().CurrentViewDirection.length()>0)
		{
			if("Vertical".equals(UIViewMgr.Instance().CurrentViewDirection))
			{
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			else if ("Horizontal".equals(UIViewMgr.Instance().CurrentViewDirection))
			{
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}
		else
		{
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		super.onConfigurationChanged(newConfig);
	}
	
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height)
	{

		// Each surface callback is forwarded in order to every listener in the static vector; an
		// empty vector makes these calls no-ops.
		for (int i = 0; i < activityCallBackListeners.size(); i++)
		{
			activityCallBackListeners.get(i).surfaceChanged(holder, format, width, height);
		}
	}

	public void surfaceCreated(SurfaceHolder holder)
	{
		for (int i = 0; i < activityCallBackListeners.size(); i++)
		{
			activityCallBackListeners.get(i).surfaceCreated(holder);
		}
	
	}

	public void surfaceDestroyed(SurfaceHolder holder)
	{
		for (int i = 0; i < activityCallBackListeners.size(); i++)
		{
			activityCallBackListeners.get(i).surfaceDestroyed(holder);
		}
	}
	public static Vector<ActivityCallBackListener> activityCallBackListeners;
	@Override
	protected void onResume()
	{

		super.onResume();
		try {
			// A context for this package is opened to reach the "Notification" preferences; a
			// non-empty stored message is cleared on resume without being shown.
			Context otherContext = createPackageContext(getPackageName(), Context.CONTEXT_IGNORE_SECURITY);
					SharedPreferences pushSharedPref = otherContext.getSharedPreferences("Notification", Context.MODE_PRIVATE);
			
					String lastMessage = pushSharedPref.getString("LastMessage", "");
					if(lastMessage != null && lastMessage.length() > 0) {
						SharedPreferences.Editor editor = pushSharedPref.edit();
						editor.putString("LastMessage", "");
						editor.commit();
					}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	private Vector<ActivityResultListener> activityResultListeners;

	public  void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		// The list is created lazily on the first subscription event, so until then results are
		// ignored.
		if (activityResultListeners != null && activityResultListeners.size() != 0)
		{
			for (int i = 0; i < activityResultListeners.size(); i++)
			{
				activityResultListeners.get(i).onActivityResult(requestCode, resultCode, intent);
			}
		}
	}

	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		
		// Back presses go to the page back action. Returning true for every key consumes all
		// key-down events, so the system handles none of them here.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			PageShowOut.BackButtonShowOutAction(null);
		}
		return true;
	}
	
	@Override
	public void HandleUIMessageEvent(Object eventname, Object sender)
	{
		// Each event adds the sender as a result listener. The cast throws if the sender is not an
		// ActivityResultListener, and a repeated sender is added again.
		if (eventname.equals("Activity.OnActivityResult"))
		{
			if (activityResultListeners == null)
			{
				activityResultListeners = new Vector<ActivityResultListener>();
			}
			activityResultListeners.add((ActivityResultListener) sender);
			
		}
	}
	
	public void onRecieveNotificationMessage(String lastMessage) {
		String launch = "Normal";
		Bundle extra = getIntent().getExtras();
		String message = lastMessage;
		// With a message passed in, launch becomes "Launched". Otherwise the launch mode comes
		// from the intent's "launch" extra, and a missing or empty extra gives "Normal". In that
		// case the message is read from the preferences and then cleared there.
		if(lastMessage != null) {
			launch = "Launched";
		}else {
			if(extra != null) {
				launch = extra.getString("launch");
			}
			if(launch == null || launch.length() <= 0) {
				launch = "Normal";
			}
			try {
				Context otherContext = createPackageContext(getApplication().getPackageName(), Context.CONTEXT_IGNORE_SECURITY);
				SharedPreferences pushSharedPref = otherContext.getSharedPreferences("Notification", Context.MODE_PRIVATE);
				message = pushSharedPref.getString("LastMessage", "");
				if(message != null && message.length() > 0) {
					SharedPreferences.Editor editor = pushSharedPref.edit();
					editor.putString("LastMessage", "");
					editor.commit();
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		// Only a non-empty message is toasted and passed to the script. Both values are escaped
		// first because they sit inside single-quoted script arguments.
		if(message != null && message.length() > 0) {
			Toast.makeText(this, "消息:"+message, Toast.LENGTH_LONG).show();
			if(ExternalService.Instance().AppMainView!=null)
			{
				ExternalService.Instance().AppMainView.InvokeScript("OnRecieveNotificationMessage('"+escapeScriptString(message)+"','"+escapeScriptString(launch)+"')");
			}
		}
	}

	// 转义后放入单引号的脚本字符串中
	private static String escapeScriptString(String value) {
		// Backslashes are escaped first so the backslashes added for quotes and line breaks are
		// not doubled; for example, a'b becomes a\'b.
		return value.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	    if (receiver != null) 
	    {
	        unregisterReceiver(receiver);
	    }
	}
	
	
    private class PushMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
                Bundle extras = intent.getExtras();
                // The "message" extra decides the path in onRecieveNotificationMessage: null falls
                // back to the stored preference.
                String message = extras.getString("message");
                onRecieveNotificationMessage(message);
        }
    }
}
