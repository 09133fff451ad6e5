/*
 * Stores the push bind flag in the app's default SharedPreferences and reads string meta-data from
 * the application's manifest entry. The push receiver sets the flag after a successful bind, and
 * hasBind returns false until that has happened once.
 */
package z012lib.z012Core.z012Model.z012Ext.z012Baidu.z012Push;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;

/**
 * 推送的辅助方法：是否已绑定（保存在SharedPreferences中）、读取Manifest的meta-data
 */
public class Utils {
	private static final String KEY_BIND_FLAG = "z012_push_bind_flag";

	/**
	 * 是否已绑定推送服务（由推送接收器在绑定成功后记录）
	 */
	public static boolean hasBind(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Defaults to false when the key has never been written.
		return sp.getBoolean(KEY_BIND_FLAG, false);
	}

	public static void setBind(Context context, boolean flag) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// commit writes synchronously and returns whether the write succeeded; that result is
		// ignored here.
		sp.edit().putBoolean(KEY_BIND_FLAG, flag).commit();
	}

	/**
	 * 读取application下的meta-data，不存在时返回null
	 */
	public static String getMetaValue(Context context, String metaKey) {
		if (context == null || metaKey == null) {
			return null;
		}
		try {
			// If the package lookup fails, the exception is printed and the method falls through
			// to return null.
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = ai.metaData;
			if (metaData != null) {
				// Bundle.getString also yields null when the key is missing or the stored value is
				// not a String.
				return metaData.getString(metaKey);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
}
