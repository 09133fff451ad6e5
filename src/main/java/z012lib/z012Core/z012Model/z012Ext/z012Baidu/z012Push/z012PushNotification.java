/*
 * Exposes push notification setup to scripts as the model "PushNotification", with one method,
 * "register", and an "onreceived" event. All lookups share one static instance. GetModelInstance
 * rejects loading by class path or cache ID and returns that instance. register passes the script
 * callback, the environment and the "z012uniquefuncid" parameter to
 * z012PushMessageReceiver.set_OnCallBack. It then starts the Baidu push service with an API key
 * read from the app's metadata, and installs a custom notification layout under builder ID 1.
 */
package z012lib.z012Core.z012Model.z012Ext.z012Baidu.z012Push;

import android.app.Notification;
import android.content.Context;

import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;

import z012lib.z012Core.z012ConfigData.z012JsonNode;
import z012lib.z012Core.z012Language.z012IScriptEnv;
import z012lib.z012Core.z012Model.z012InvokeResult;
import z012lib.z012Core.z012Model.z012ModelBase;
import z012lib.z012Core.z012Model.z012ModelDefine.z012DefineBaseModel;
import z012lib.z012Core.z012Model.z012ModelEventBase;
import z012lib.z012Core.z012Model.z012ModelMethodBase;
import z012lib.z012Tools.z012Resource;

public class z012PushNotification extends z012DefineBaseModel{
    public static z012PushNotification Instance;
	static {
		try {
			// The constructor declares Exception. If it throws, the trace is printed, Instance
			// stays null, and GetModelInstance hands back null.
			Instance = new z012PushNotification();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
    };
	
	private z012PushNotification() throws Exception {

	}
	
	@Override
	public String GetModelName() {
		return "PushNotification";
	}
	@Override
	public String GetModelDesc() {
		return "推送服务";
	}
	 
	@Override
	public void OnInit() throws Exception {
		super.OnInit();
		
		RegistMethod(new Register());
        RegistEvent(new z012ModelEventBase("onreceived","收到推送通知的回调函数"));
	}

	@Override
	public z012ModelBase GetModelInstance(z012IScriptEnv _scriptEnv, String _classPath, String _cacheID) throws Exception {

		// Only a non-empty path or cache ID is refused. Null and "" both pass through to the
		// shared instance.
		if (_classPath != null && _classPath.length() > 0) {
			throw new Exception(GetModelName() + "不允许从指定Path路径中装载");
		}

		if (_cacheID != null && _cacheID.length() > 0) {
			throw new Exception(GetModelName() + "不允许从指定CacheID的缓存装载");
		}

		return Instance;
	}
	
	public class Register extends z012ModelMethodBase{

		@Override
		public String getMethodName() {
			return "register";
		}

		@Override
		public String getMethodDesc() {
			return "注册推送服务，并启动服务";
		}

		@Override
		public void InvokeMethod(z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara, String _callbackFuncName,z012InvokeResult jsonResult)
				throws Exception {
			// When the parameter is absent, "" is passed as the unique function ID.
			z012PushMessageReceiver.set_OnCallBack(_callbackFuncName,_scriptEnv,_jsonPara.GetOneText("z012uniquefuncid", ""));

			// The application context is used rather than the activity, so the service and builder
			// are not tied to the current page's activity.
			Context context = _scriptEnv.getCurrentPage().getCurrentActivity().getApplicationContext();
	        // startWork runs on every call, also once bound: its bind result is what answers the
	        // script's callback.
	        PushManager.startWork(context, 0,
	                Utils.getMetaValue(context, "BAIDU_PUSH_APIKEY"));
	        // The builder is registered under ID 1. The service started above uses 0 as its second
	        // argument.
	        PushManager.setNotificationBuilder(context, 1, getCustomPushNotificationBuilder(context));
		}
		
		 private CustomPushNotificationBuilder getCustomPushNotificationBuilder(Context context) {
			 z012Resource res = new z012Resource();
	        // The layout and view IDs are looked up by resource name at run time through
	        // z012Resource, not through a generated R class.
	        CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(context,
	                res.getIdentifier("z012_notification_builder", "layout"),
	                res.getIdentifier("notification_icon", "id"),
	                res.getIdentifier("notification_title", "id"),
	                res.getIdentifier("notification_text", "id"));
	        // Notifications cancel themselves when tapped, and use the system's default sound and
	        // vibration.
	        cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
	        cBuilder.setNotificationDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
	     	// 如果要自定义状态栏图标，可以改  setStatusbarIcon 设置  R.drawable的id，或则 R.mipmap 的id 也可以 
	        int icon = context.getApplicationInfo().icon;
			cBuilder.setStatusbarIcon(icon);
	        // The app's own launcher icon serves both as the status bar icon and as the image in
	        // the custom layout.
	        cBuilder.setLayoutDrawable(icon);
	        return cBuilder;

	    }

	}
}
