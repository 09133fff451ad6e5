// Stand-in for the AndBase library (com.ab.http.AbHttpClient): sends real HTTP requests on worker threads.
// POSTs go through the project's own DfhHttpUtil (JSON head/body); GETs send the params as a query string
// with the same callbacks and failure codes (600 no network, 900 any exception).
package com.ab.http;

import android.content.Context;

import com.ab.global.AbAppException;
import com.ab.util.AbAppUtil;

import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;

public class AbHttpClient {

	// 请求在线程池中执行，回调由监听器投递到主线程
	private static final ExecutorService mExecutor = Executors.newCachedThreadPool();

	private Context mContext;
	// GET的超时（毫秒）；POST由DfhHttpUtil固定为10秒
	private int mTimeout = 10 * 1000;
	// 调试模式下不检查网络状态
	private boolean mDebug = false;

	public AbHttpClient(Context context) {
		mContext = context;
	}

	public void get(String url, AbHttpResponseListener responseListener) {
		doGetAsync(url, null, responseListener);
	}

	public void get(String url, AbRequestParams params, AbHttpResponseListener responseListener) {
		doGetAsync(url, params, responseListener);
	}

	/**
	 * A binary listener gets no bytes in this stub: doGet's cast to the string listener fails, so
	 * the request ends in failure 900, while AndBase hands a binary listener the response body as
	 * bytes.
	 */
	public void get(String url, AbBinaryHttpResponseListener responseListener) {
		doGetAsync(url, null, responseListener);
	}

	/**
	 * A file listener gets no file here either and ends in 900, unlike AndBase, which saves the
	 * download and reports the file to the listener.
	 */
	public void get(String url, AbRequestParams params, AbFileHttpResponseListener responseListener) {
		doGetAsync(url, params, responseListener);
	}

	public void post(String url, AbHttpResponseListener responseListener) {
		doPostAsync(url, null, responseListener, false);
	}

	/**
	 * 非签名POST（DfhHttpUtil.doPost）
	 */
	public void post(String url, AbRequestParams params, AbHttpResponseListener responseListener) {
		doPostAsync(url, params, responseListener, false);
	}

	/**
	 * 带签名POST（DfhHttpUtil.doPostSign）
	 */
	public void postUrl(String url, AbRequestParams params, AbHttpResponseListener responseListener) {
		doPostAsync(url, params, responseListener, true);
	}

	public void post(String url, AbRequestParams params, AbFileHttpResponseListener responseListener) {
		doPostAsync(url, params, responseListener, false);
	}

	/**
	 * Only GETs read this value in this stub, and POSTs keep their fixed 10 seconds, whereas
	 * AndBase applies the set timeout to all of its requests.
	 */
	public void setTimeout(int timeout) {
		mTimeout = timeout;
	}

	public void setDebug(boolean debug) {
		mDebug = debug;
	}

	private void doPostAsync(final String url, final AbRequestParams params,
			final AbHttpResponseListener responseListener, final boolean sign) {
		final boolean debug = mDebug;
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// 每个请求一个DfhHttpUtil：其HttpClient的单连接管理器不能被多个线程同时使用
				DfhHttpUtil util = new DfhHttpUtil(mContext);
				if (sign) {
					util.doPostSign(url, params, responseListener, debug);
				} else {
					util.doPost(url, params, responseListener, debug);
				}
			}
		});
	}

	private void doGetAsync(final String url, final AbRequestParams params,
			final AbHttpResponseListener responseListener) {
		final boolean debug = mDebug;
		final int timeout = mTimeout;
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				doGet(url, params, responseListener, debug, timeout);
			}
		});
	}

	private void doGet(String url, AbRequestParams params, AbHttpResponseListener responseListener,
			boolean isDebug, int timeout) {
		GetMethod get = null;
		try {
			responseListener.sendStartMessage();

			// 网络不可用
			if (!isDebug && !AbAppUtil.isNetworkAvailable(mContext)) {
				responseListener.sendFailureMessage(600, "无法连接到网络", new AbAppException("无法连接到网络"));
				return;
			}

			get = new GetMethod(withQuery(url, params));
			HttpClient client = new HttpClient();
			client.setConnectionTimeout(timeout);
			client.setTimeout(timeout);
			client.executeMethod(get);

			// As in DfhHttpUtil: the body goes to a string listener; other listener types end in 900.
			((AbStringHttpResponseListener) responseListener)
					.sendSuccessMessage(get.getStatusCode(), get.getResponseBodyAsString());
		} catch (Exception e) {
			e.printStackTrace();
			responseListener.sendFailureMessage(900, e.getMessage(), new AbAppException(e));
		} finally {
			if (get != null) {
				get.releaseConnection();
			}
			responseListener.sendFinishMessage();
		}
	}

	private static String withQuery(String url, AbRequestParams params) throws Exception {
		if (params == null || params.getObjParams().isEmpty()) {
			return url;
		}
		StringBuilder sb = new StringBuilder(url);
		char sep = url.indexOf('?') >= 0 ? '&' : '?';
		for (Map.Entry<String, Object> e : params.getObjParams().entrySet()) {
			Object v = e.getValue();
			sb.append(sep).append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(v == null ? "" : v.toString(), "UTF-8"));
			sep = '&';
		}
		return sb.toString();
	}
}
