/*
 * Reads and writes string values in one private SharedPreferences file named by SP_NAME. Each call
 * looks the file up again through getSp, so no preferences instance is kept here.
 */
package com.z012.citynews.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取（频道缓存等）
 */
public class SpUtils {

	private static final String SP_NAME = "citynews";

	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 没有保存过时返回 null
	 */
	public static String getStringToSp(Context context, String key) {
		return getSp(context).getString(key, null);
	}

	public static void putValueToSp(Context context, String key, String value) {
		// commit writes synchronously and blocks the calling thread until the value has been
		// stored.
		getSp(context).edit().putString(key, value).commit();
	}
}
