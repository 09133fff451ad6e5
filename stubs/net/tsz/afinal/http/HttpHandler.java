// Stand-in for the afinal library (net.tsz.afinal.http.HttpHandler): one download running on a background
// thread, resumable with an HTTP Range header; callbacks go to the main looper.
package net.tsz.afinal.http;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHandler<T> implements Runnable {

	// 进度回调的最小间隔（毫秒），最后一次进度总会回调
	private static final long PROGRESS_INTERVAL_MS = 1000;

	/**
	 * The progress interval here is fixed and progress is always sent, whereas afinal takes both
	 * from the callback's progress(boolean, int) setting.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final String mUrl;
	private final String mTarget;
	private final boolean mResume;
	private final AjaxCallBack<T> mCallBack;
	private volatile boolean mStop = false;
	private volatile boolean mFinished = false;
	private volatile HttpURLConnection mConn;

	public HttpHandler(String url, String target, boolean resume, AjaxCallBack<T> callBack) {
		mUrl = url;
		mTarget = target;
		mResume = resume;
		mCallBack = callBack;
	}

	/**
	 * 已停止或已结束
	 */
	public boolean isStop() {
		return mStop || mFinished;
	}

	/**
	 * 停止下载，之后不再回调；断点续传时已下载部分保留在目标文件中
	 */
	public void stop() {
		mStop = true;
		HttpURLConnection conn = mConn;
		if (conn != null) {
			conn.disconnect();
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public void run() {
		File file = new File(mTarget);
		int code = 0;
		try {
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			long start = (mResume && file.exists()) ? file.length() : 0;
			HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
			mConn = conn;
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(30 * 1000);
			if (start > 0) {
				conn.setRequestProperty("Range", "bytes=" + start + "-");
			}
			code = conn.getResponseCode();
			// Here a 416 answer to a resumed request counts as a finished download and reports
			// success, whereas afinal reports it through onFailure, noting that the file may
			// already be complete.
			if (start > 0 && code == 416) {
				// 文件已完整下载
				finish();
				sendLoading(start, start);
				sendSuccess((T) file);
				return;
			}
			if (code >= HttpURLConnection.HTTP_MULT_CHOICE) {
				throw new IOException("HTTP " + code + " " + conn.getResponseMessage());
			}
			// 服务器不支持Range时返回200，从头下载
			boolean append = start > 0 && code == HttpURLConnection.HTTP_PARTIAL;
			if (!append) {
				start = 0;
			}
			long length = conn.getContentLength();
			long total = length >= 0 ? start + length : -1;
			long current = start;

			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file, append);
			try {
				byte[] buf = new byte[8192];
				long last = 0;
				int n;
				while (!mStop && (n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					current += n;
					long now = SystemClock.uptimeMillis();
					if (now - last >= PROGRESS_INTERVAL_MS) {
						last = now;
						sendLoading(total, current);
					}
				}
			} finally {
				out.close();
				in.close();
				conn.disconnect();
			}
			if (mStop) {
				return;
			}
			finish();
			sendLoading(total < 0 ? current : total, current);
			sendSuccess((T) file);
		} catch (final Throwable t) {
			if (mStop) {
				return;
			}
			finish();
			final int errorNo = code;
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mCallBack.onFailure(t, errorNo, t.getMessage());
				}
			});
		}
	}

	private void finish() {
		mFinished = true;
	}

	private void sendLoading(final long count, final long current) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!mStop) {
					mCallBack.onLoading(count, current);
				}
			}
		});
	}

	private void sendSuccess(final T t) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mCallBack.onSuccess(t);
			}
		});
	}
}
