// Stand-in for the Cobub analytics SDK: device and app information from Android APIs, and the
// page label the app sets in place of the activity name.
package com.z012.single.cobub.common;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class CommonUtil {
	private static String activityName;

	// 设备号：电话设备号，取不到时用 ANDROID_ID
	public static String getDeviceID(Context context) {
		String id = null;
		try {
			id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (SecurityException e) {
			// 没有 READ_PHONE_STATE 权限
		}
		if (id == null || id.length() == 0) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return id;
	}

	public static void setActivityName(String name) {
		activityName = name;
	}

	// 未设置时用 context 的类名
	public static String getActivityName(Context context) {
		return activityName != null ? activityName : context.getClass().getName();
	}

	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}
}
