// Stand-in for the Baidu push SDK: the broadcast that carries results, messages and notification
// taps to the app's PushMessageReceiver (declare the receiver in the manifest with this action).
package com.baidu.android.pushservice;

public class PushConstants {
	public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
	public static final String EXTRA_METHOD = "method";
	public static final String METHOD_BIND = "method_bind";
	public static final String EXTRA_ERROR_CODE = "error_code";
	public static final String EXTRA_APP_ID = "app_id";
	public static final String EXTRA_USER_ID = "user_id";
	public static final String EXTRA_CHANNEL_ID = "channel_id";
	public static final String EXTRA_REQUEST_ID = "request_id";
	// 透传消息与通知点击
	public static final String METHOD_MESSAGE = "method_message";
	public static final String METHOD_NOTIFICATION_CLICK = "method_notification_click";
	public static final String EXTRA_MESSAGE = "message";
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_DESCRIPTION = "description";
	public static final String EXTRA_CUSTOM_CONTENT = "custom_content";
}
