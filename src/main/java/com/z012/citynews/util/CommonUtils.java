/*
 * Static helpers for device identity, app version, screen size, cached channel lists, relative
 * time labels and reflective resource lookup. The device id is computed once and kept in DEVICE_ID
 * for later calls. Channel lists are stored as JSON strings in shared preferences keyed by region
 * code and are parsed back with JsonUtil. The time helpers take epoch milliseconds written as a
 * decimal string.
 */
package com.z012.citynews.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.ab.util.AbStrUtil;
import com.google.gson.reflect.TypeToken;
import com.z012.citynews.bean.Channel;
import com.z012.citynews.util.json.JsonUtil;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CommonUtils {

	/**
	 * Once this is non-empty, getLocaldeviceId returns it without querying the system again.
	 */
	public static String DEVICE_ID;

	/**
	 * While these are zero, getWindowWidth and getWindowHeight query the default display on each
	 * call.
	 */
	private static int WIDTH_PIXEL = 0;
	private static int HEIGHT_PIXEL = 0;

	/**
	 * Falls back from the telephony device id to the Wi-Fi MAC address, then to the current time
	 * in milliseconds, so the stored id is never empty. For example, a time of 1500000000000 ms
	 * becomes the id "1500000000000".
	 */
	public static String getLocaldeviceId(Context context) {
		if (AbStrUtil.isEmpty(DEVICE_ID)) {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String deviceId = tm.getDeviceId();

			if (AbStrUtil.isEmpty(deviceId)) {
				deviceId = getLocalMacAddress(context);
				if (AbStrUtil.isEmpty(deviceId)) {
					deviceId = String.valueOf(System.currentTimeMillis());
				}
			}

			DEVICE_ID = deviceId;
		}
		return DEVICE_ID;
	}

	public static String getLocalMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}

	public static String getSystemVertion() {
		return Build.FINGERPRINT;
	}

	public static String getDeviceType() {
		return Build.MODEL;
	}

	/**
	 * Returns an empty string when the package lookup fails.
	 */
	public static String getAppVersion(Context context) {
		String version = "";
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			version = pi.versionName + "";

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	public static int getWindowWidth(Context context) {
		if (WIDTH_PIXEL != 0) {
			return WIDTH_PIXEL;
		} else {
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			return wm.getDefaultDisplay().getWidth();
		}
	}

	public static int getWindowHeight(Context context) {
		if (HEIGHT_PIXEL != 0) {
			return HEIGHT_PIXEL;
		} else {
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			return wm.getDefaultDisplay().getHeight();
		}
	}

	/**
	 * Returns null when nothing is cached for regionCode; otherwise it parses the JSON stored by
	 * setCacheChannels into a channel list.
	 */
	public static List<Channel> getCacheChannels(Context context, String regionCode){
		List<Channel> categories;
		String content = SpUtils.getStringToSp(context, regionCode);
		if(!AbStrUtil.isEmpty(content)){
			categories = JsonUtil.fromJson(content, new TypeToken<List<Channel>>(){});
			return categories;
		}
		return null;
	}
	
	public static void setCacheChannels(Context context, String regionCode, String content){
		SpUtils.putValueToSp(context, regionCode, content);
	}
	
	/**
	 * Picks the coarsest whole unit, using integer division of the elapsed milliseconds. For
	 * example, 5,400,000 ms is under a day, and 5400000/3600000 = 1 gives "1小时前". Four or more
	 * whole days return the plain date from changeTime. Anything under a minute, including a time
	 * in the future, gives "刚刚". A non-numeric input throws NumberFormatException.
	 */
	public static String getDisTime(String dateTime) {
		long delta_t = new Date().getTime() - Long.parseLong(dateTime);

		if (delta_t / 86400000 > 3) {
			return changeTime(dateTime);
		} else {
			if (delta_t / 86400000 >= 1) {
				return delta_t / 86400000 + "天前";

			} else {

				if (delta_t / 3600000 >= 1) {
					return delta_t / 3600000 + "小时前";
				}

				else {
					if (delta_t / 60000 >= 1) {
						return delta_t / 60000 + "分钟前";
					} else {
						if (delta_t / 1000 >= 60) {
							return changeTime(dateTime);
						} else {
							return "刚刚";
						}
					}
				}
			}

		}
	}

	@SuppressLint("SimpleDateFormat")
	public static String changeTime(String dateTime) {
		// The pattern prints the month and day without zero padding. A parse failure is printed
		// and the method returns null.
		SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-M-d");
		String strDate = null;
		try {
			strDate = mSimpleDateFormat
					.format(new Date(Long.parseLong(dateTime)));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return strDate;
	}

	/**
	 * An empty input gives an empty string. Otherwise the locale-formatted date string loses its
	 * last three characters.
	 */
	public static String formatDateTime(String time) {
		String result = "";
		if (AbStrUtil.isEmpty(time)) {
			result = "";
		} else {

			String date = new Date(Long.parseLong(time)).toLocaleString();
			result = date.substring(0, date.length() - 3);
		}

		return result;
	}
	
	/**
	 * Unboxing throws NullPointerException when getResourceId finds no matching field.
	 */
	public static int getStyleable(Context context,String name){
		return (Integer)getResourceId(context, name, "styleable");
	}
	
	public static int[] getStyleableArray(Context context,String name){
		return (int[])getResourceId(context, name, "styleable");
	}

	/**
	 * Finds the nested class named by type inside the app's generated R class and reads its static
	 * field named by name. Returns null if either is absent or if reflection throws.
	 */
	private static Object getResourceId(Context context, String name, String type) {
		String className = context.getPackageName() + ".R";
		try {
			Class<?> cls = Class.forName(className);
			for (Class<?> childClass : cls.getClasses()) {
				String simple = childClass.getSimpleName();
				if(simple.equals(type)){
					for (Field field : childClass.getFields()) {
						String fieldName = field.getName();
						if(fieldName.equals(name)){
							System.out.println(fieldName);
							return field.get(null);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
}
