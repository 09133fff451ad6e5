/*
 * Bridges push-library broadcasts into the script runtime. set_OnCallBack stores a script
 * callback, and onBind later invokes it with the bind details or an error. Pass-through messages
 * and clicked notifications are parsed as JSON and raised as the onreceived event of
 * z012PushNotification.Instance. A click while the app is not running launches the app instead and
 * hands over the raw custom content as an extra.
 */
package z012lib.z012Core.z012Model.z012Ext.z012Baidu.z012Push;

import android.content.Context;
import android.content.Intent;

import com.baidu.android.pushservice.PushMessageReceiver;

import z012lib.z012Core.z012ConfigData.z012JsonNode;
import z012lib.z012Core.z012ConfigData.z012JsonValue;
import z012lib.z012Core.z012Language.z012CallBackTask;
import z012lib.z012Core.z012Language.z012IScriptEnv;
import z012lib.z012Core.z012Model.z012InvokeResult;
import z012lib.z012Core.z012Model.z012ModelDefine.z012Application;
import z012lib.z012RunTime.z012RunTimeEnv;

/**
 * 推送消息接收器（需在Manifest中注册）：
 * 绑定结果回调给PushNotification.register的回调函数；
 * 透传消息和点击的通知以PushNotification的onreceived事件交给脚本。
 */
public class z012PushMessageReceiver extends PushMessageReceiver {
	// register方法的回调
	private static String callbackFuncName;
	/**
	 * Static because the system creates a new receiver object for each broadcast, so the callback
	 * must outlive any one instance; each set_OnCallBack call overwrites all three fields.
	 */
	private static z012IScriptEnv scriptEnv;
	private static String uniqueFuncId;

	/**
	 * 记录register的回调，绑定结果返回时调用
	 */
	public static void set_OnCallBack(String _callbackFuncName, z012IScriptEnv _scriptEnv, String _uniqueFuncId) {
		callbackFuncName = _callbackFuncName;
		scriptEnv = _scriptEnv;
		uniqueFuncId = _uniqueFuncId;
	}

	@Override
	public void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId) {
		// 绑定成功后记录，下次register不再重新绑定
		if (errorCode == 0) {
			Utils.setBind(context, true);
		}
		// With no callback registered the bind result is dropped, but a successful bind flag has
		// already been saved above.
		if (scriptEnv == null) return;
		try {
			z012InvokeResult _result = new z012InvokeResult();
			if (errorCode == 0) {
				z012JsonNode _node = new z012JsonNode();
				_node.SetOneText("appid", appid);
				_node.SetOneText("userid", userId);
				_node.SetOneText("channelid", channelId);
				_node.SetOneText("requestid", requestId);
				_result.SetResultNode(_node);
			} else {
				// The numeric errorCode becomes the string error code that the script sees.
				_result.SetError(String.valueOf(errorCode), "绑定推送服务失败");
			}
			// Any exception from building or invoking the callback is logged and never propagates
			// out of the receiver.
			new z012CallBackTask(scriptEnv, callbackFuncName, uniqueFuncId).InvokeMethod(_result);
		} catch (Exception e) {
			z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012PushMessageReceiver.onBind():", e);
		}
	}

	/**
	 * 透传消息：消息内容为JSON文本，作为onreceived事件的数据
	 */
	@Override
	public void onMessage(Context context, String message, String customContentString) {
		fireReceived(message);
	}

	/**
	 * 点击通知：应用已运行时直接触发onreceived；否则启动应用，
	 * 自定义内容以"pushContent"传给页面，由页面加载后触发（z012BaseActivity.onReceivedPushMsg）
	 */
	@Override
	public void onNotificationClicked(Context context, String title, String description, String customContentString) {
		// The app counts as running only when z012Application.Instance exists and already has a
		// context.
		if (z012Application.Instance != null && z012Application.Instance.getAppContext() != null) {
			fireReceived(customContentString);
		} else {
			Intent _intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			// If the package has no launch intent, the click is dropped.
			if (_intent == null) return;
			// NEW_TASK is required because a BroadcastReceiver context is not an Activity.
			_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			_intent.putExtra("pushContent", customContentString);
			context.startActivity(_intent);
		}
	}

	private void fireReceived(String content) {
		// A null body, such as a notification with no custom content, raises no event.
		if (content == null) return;
		try {
			z012JsonValue _value = new z012JsonValue();
			// A parse failure lands in the catch below, which logs it and raises no event.
			_value.LoadDataFromText(content);
			z012InvokeResult _result = new z012InvokeResult();
			_result.SetResultNode(_value.GetNode());
			z012PushNotification.Instance.FireEvent("onreceived", _result);
		} catch (Exception e) {
			z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012PushMessageReceiver:" + "接收推送消息格式不正确！ ", e);
		}
	}
}
