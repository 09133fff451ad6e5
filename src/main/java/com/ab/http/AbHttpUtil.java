/*
 * Keeps one shared instance that forwards every GET and POST call, plus the timeout and debug
 * settings, to a single AbHttpClient built from the first Context it is given. The overload that
 * runs is chosen by the listener type: a plain, binary or file listener. Callers get the instance
 * through getInstance and then issue requests on it.
 */
package com.ab.http;

import android.content.Context;

/**
 * 描述：AbHttpClient的封装客户端
 */
public class AbHttpUtil {


	/**
	 * Created lazily by the first getInstance call and reused by all later calls.
	 */
	private static AbHttpUtil mAbHttpUtil = null;	
	private Context mContext;
	/**
	 * Every request and setting below goes to this one client, so setTimeout and setDebug affect
	 * all later requests.
	 */
	private AbHttpClient client = null;

	private AbHttpUtil(Context context) {
		this.mContext = context;
		client = new AbHttpClient(mContext);
	}

	/**
	 * 获取实例.
	 * @param context 上下文
	 * @return AbHttpUtil
	 */
	public static AbHttpUtil getInstance(Context context) {
		// Only the first call creates the instance, so the context passed to later calls is not
		// used.
		if (mAbHttpUtil == null) {
			mAbHttpUtil = new AbHttpUtil(context);
		}
		return mAbHttpUtil;
	}

	/**
	 * Get请求.
	 */
	public  void get(String url, AbHttpResponseListener responseListener){

		client.get(url, responseListener);

	}

	/**
	 * Get请求.
	 */
	public  void get(String url, AbRequestParams params,AbHttpResponseListener responseListener){

		client.get(url, params, responseListener);

	}

	/**
	 * Get方式获得二进制数据请求.
	 */
	public void get(String url, AbBinaryHttpResponseListener responseListener){


		// Same URL-only call as the first get, but the binary listener type selects a different
		// client overload.
		client.get(url, responseListener);

	}

	/**
	 * Get方式的文件请求.
	 */
	public  void get(String url, AbRequestParams params,AbFileHttpResponseListener responseListener){


		// The file listener type selects the client overload for file responses.
		client.get(url,params, responseListener);

	}

	/**
	 * Post请求.
	 */
	public  void post(String url, AbHttpResponseListener responseListener){

		client.post(url, responseListener);

	}

	/**
	 * Post请求.
	 */
	public  void post(String url,AbRequestParams params, AbHttpResponseListener responseListener){

		client.post(url, params,responseListener);

	}

	/**
	 * Post请求.
	 */
	public  void postUrl(String url,AbRequestParams params, AbHttpResponseListener responseListener){

		// Goes to client.postUrl rather than client.post; how the two differ is decided in the
		// client.
		client.postUrl(url, params,responseListener);

	}

	/**
	 * Post文件.
	 */
	public  void post(String url,AbRequestParams params,AbFileHttpResponseListener responseListener){

		client.post(url, params,responseListener);

	}


	/**
	 * 设置超时时间
	 * @param timeout 超时时间
	 */
	public void setTimeout(int timeout){
		client.setTimeout(timeout);
	}

	/**
	 * 开启调试模式
	 * @param debug 是否debug
	 */
	public void setDebug(boolean debug){
		client.setDebug(debug);
	}
}
