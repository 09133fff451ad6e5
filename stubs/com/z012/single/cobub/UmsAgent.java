// Stand-in for the Cobub analytics SDK: UmsAgent. Posts JSON records to UmsConstants.preUrl +
// "/ums/<kind>" on one worker thread. With report policy 1 (the default) each record is sent at
// once; with another policy, or when a post fails, it is kept in the cache file
// /sdcard/mobclick_agent_cached_<package> as {"<kind>":[records]}, which GetInfoFromFile uploads
// on the next postClientData.
package com.z012.single.cobub;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;

import com.z012.single.cobub.common.CommonUtil;
import com.z012.single.cobub.common.NetworkUitlity;
import com.z012.single.cobub.common.UmsConstants;
import com.z012.single.cobub.dao.GetInfoFromFile;
import com.z012.single.cobub.objects.MyMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UmsAgent {
	private static final String TAG = "UmsAgent";
	private static final ExecutorService sender = Executors.newSingleThreadExecutor();
	private static String appKey = "";
	private static int reportPolicy = 1;
	private static long resumeTime;
	private static boolean errorHandlerSet;

	public static void setBaseURL(String url) {
		UmsConstants.preUrl = url;
	}

	public static void setAppKey(String key) {
		appKey = key;
	}

	public static void setDefaultReportPolicy(Context context, int policy) {
		reportPolicy = policy;
	}

	// 检查更新：发送应用版本，服务器的回答写入日志
	public static void update(Context context) {
		final JSONObject record = record(context);
		final String url = UmsConstants.preUrl + "/ums/getApplicationUpdate";
		sender.execute(new Runnable() {
			public void run() {
				MyMessage m = NetworkUitlity.post(url, record.toString());
				Log.i(TAG, "update: " + m.isFlag() + " " + m.getMsg());
			}
		});
	}

	// 记录未捕获的异常，写入缓存文件，下次启动时上传
	public static synchronized void onError(Context context) {
		if (errorHandlerSet) {
			return;
		}
		errorHandlerSet = true;
		final Context app = context.getApplicationContext();
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread thread, Throwable ex) {
				StringWriter sw = new StringWriter();
				ex.printStackTrace(new PrintWriter(sw));
				JSONObject r = record(app);
				put(r, "activity", CommonUtil.getActivityName(app));
				put(r, "stacktrace", sw.toString());
				saveToCache(app, "postErrorLog", r);
				if (previous != null) {
					previous.uncaughtException(thread, ex);
				}
			}
		});
	}

	// 客户端信息，并上传缓存文件
	public static void postClientData(Context context) {
		JSONObject r = record(context);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		put(r, "platform", "android");
		put(r, "os_version", Build.VERSION.RELEASE);
		put(r, "modulename", Build.MODEL);
		put(r, "resolution", dm.widthPixels + "x" + dm.heightPixels);
		put(r, "language", Locale.getDefault().toString());
		put(r, "packagename", context.getPackageName());
		send(context, "postClientData", r);
		sender.execute(new GetInfoFromFile(context.getApplicationContext()));
	}

	public static void onResume(Context context) {
		resumeTime = System.currentTimeMillis();
	}

	// 页面使用时长
	public static void onPause(Context context) {
		long end = System.currentTimeMillis();
		JSONObject r = record(context);
		put(r, "activity", CommonUtil.getActivityName(context));
		put(r, "start_millis", String.valueOf(resumeTime));
		put(r, "end_millis", String.valueOf(end));
		put(r, "duration", String.valueOf(end - resumeTime));
		send(context, "postActivityLog", r);
	}

	public static void onEvent(Context context, String eventId, String label) {
		JSONObject r = record(context);
		put(r, "event_identifier", eventId);
		put(r, "label", label);
		put(r, "activity", CommonUtil.getActivityName(context));
		send(context, "postEvent", r);
	}

	private static JSONObject record(Context context) {
		JSONObject r = new JSONObject();
		put(r, "appkey", appKey);
		put(r, "deviceid", CommonUtil.getDeviceID(context));
		put(r, "version", CommonUtil.getVersion(context));
		put(r, "time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
		return r;
	}

	private static void put(JSONObject r, String key, String value) {
		try {
			r.put(key, value);
		} catch (JSONException e) {
			// key 非空，不会发生
		}
	}

	private static void send(Context context, final String kind, final JSONObject record) {
		final Context app = context.getApplicationContext();
		sender.execute(new Runnable() {
			public void run() {
				if (reportPolicy == 1
						&& NetworkUitlity.post(UmsConstants.preUrl + "/ums/" + kind, record.toString()).isFlag()) {
					return;
				}
				saveToCache(app, kind, record);
			}
		});
	}

	private static synchronized void saveToCache(Context context, String kind, JSONObject record) {
		File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/mobclick_agent_cached_" + context.getPackageName());
		try {
			JSONObject cache = new JSONObject();
			if (file.exists()) {
				FileInputStream in = new FileInputStream(file);
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				byte[] b = new byte[4096];
				int n;
				while ((n = in.read(b)) != -1) {
					buf.write(b, 0, n);
				}
				in.close();
				cache = new JSONObject(buf.toString("UTF-8"));
			}
			JSONArray list = cache.optJSONArray(kind);
			if (list == null) {
				list = new JSONArray();
				cache.put(kind, list);
			}
			list.put(record);
			FileOutputStream out = new FileOutputStream(file);
			out.write(cache.toString().getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			Log.w(TAG, "cache: " + e);
		}
	}
}
