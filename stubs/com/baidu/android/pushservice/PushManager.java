// Stand-in for the Baidu push SDK: no push server. startWork binds at once and tells the app's
// PushMessageReceiver through a broadcast (PushConstants.ACTION_RECEIVE, this package only) that
// the bind succeeded (error code 0). Messages and notification taps arrive as the same broadcast
// with method METHOD_MESSAGE or METHOD_NOTIFICATION_CLICK, from whoever plays the push server.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

public class PushManager {
	private static boolean enabled;

	public static void startWork(Context context, int loginType, String apiKey) {
		enabled = true;
		// Here the bind result's user and channel ids are both this device's ANDROID_ID; the Baidu
		// SDK gets them from its push server.
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		Intent intent = new Intent(PushConstants.ACTION_RECEIVE);
		intent.setPackage(context.getPackageName());
		intent.putExtra(PushConstants.EXTRA_METHOD, PushConstants.METHOD_BIND);
		intent.putExtra(PushConstants.EXTRA_ERROR_CODE, 0);
		intent.putExtra(PushConstants.EXTRA_APP_ID, apiKey);
		intent.putExtra(PushConstants.EXTRA_USER_ID, id);
		intent.putExtra(PushConstants.EXTRA_CHANNEL_ID, id);
		intent.putExtra(PushConstants.EXTRA_REQUEST_ID, String.valueOf(System.currentTimeMillis()));
		context.sendBroadcast(intent);
	}

	public static void resumeWork(Context context) {
		enabled = true;
	}

	public static boolean isPushEnabled(Context context) {
		return enabled;
	}

	public static void setNotificationBuilder(Context context, int id, CustomPushNotificationBuilder builder) {
	}
}
