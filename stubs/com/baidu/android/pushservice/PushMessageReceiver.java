// Stand-in for the Baidu push SDK: base of the app's push receiver. It turns the stand-in's
// PushConstants.ACTION_RECEIVE broadcast into onBind, onMessage or onNotificationClicked (by its
// method extra); subclasses override the callbacks they use.
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The callbacks below have empty default bodies, so a subclass may leave any of them out; in the
 * Baidu SDK they are abstract and must all be implemented.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String method = intent.getStringExtra(PushConstants.EXTRA_METHOD);
		if (PushConstants.METHOD_BIND.equals(method)) {
			onBind(context, intent.getIntExtra(PushConstants.EXTRA_ERROR_CODE, 0),
					intent.getStringExtra(PushConstants.EXTRA_APP_ID),
					intent.getStringExtra(PushConstants.EXTRA_USER_ID),
					intent.getStringExtra(PushConstants.EXTRA_CHANNEL_ID),
					intent.getStringExtra(PushConstants.EXTRA_REQUEST_ID));
		} else if (PushConstants.METHOD_MESSAGE.equals(method)) {
			onMessage(context, intent.getStringExtra(PushConstants.EXTRA_MESSAGE),
					intent.getStringExtra(PushConstants.EXTRA_CUSTOM_CONTENT));
		} else if (PushConstants.METHOD_NOTIFICATION_CLICK.equals(method)) {
			onNotificationClicked(context, intent.getStringExtra(PushConstants.EXTRA_TITLE),
					intent.getStringExtra(PushConstants.EXTRA_DESCRIPTION),
					intent.getStringExtra(PushConstants.EXTRA_CUSTOM_CONTENT));
		}
	}

	// 绑定结果，errorCode 为 0 表示成功
	public void onBind(Context context, int errorCode, String appid, String userId, String channelId,
			String requestId) {
	}

	// 透传消息
	public void onMessage(Context context, String message, String customContentString) {
	}

	// 通知被点击
	public void onNotificationClicked(Context context, String title, String description,
			String customContentString) {
	}
}
