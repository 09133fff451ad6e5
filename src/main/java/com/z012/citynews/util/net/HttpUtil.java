/*
 * A single shared wrapper around AbHttpUtil that posts either to a request code appended to the
 * base URL from the s_baseurl string resource, or to a full URL. The first Context passed to
 * getInstance is kept for all later calls. The underlying client is fetched lazily on the first
 * post.
 */
package com.z012.citynews.util.net;

import android.content.Context;

import com.ab.http.AbHttpResponseListener;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.z012.citynews.util.log.Logs;

import z012lib.z012Tools.z012MyAndoridTools;

public class HttpUtil {

	private static HttpUtil httpUtil;
	private Context mContext;
	private AbHttpUtil abHttpUtil;

	private HttpUtil(Context context) {
		mContext = context;
	}

	public static HttpUtil getInstance(Context context) {
		if (httpUtil == null) {
			httpUtil = new HttpUtil(context);
		}
		return httpUtil;
	}

	public void post(String reqCode, AbRequestParams params,
			AbHttpResponseListener responseListener) {
		if (abHttpUtil == null) {
			abHttpUtil = AbHttpUtil.getInstance(mContext);
		}

		Logs.d(
				"LoadingHttpListener",
				mContext.getResources().getString(z012MyAndoridTools.getRid(mContext, "s_baseurl", "string"))
						+ reqCode);
		// The request code is concatenated directly, so any separator has to come from the base
		// URL or from the code itself.
		abHttpUtil.post(mContext.getResources().getString(z012MyAndoridTools.getRid(mContext, "s_baseurl", "string"))
				+ reqCode, params, responseListener);
	}

	public void postUrl(String url, AbRequestParams params,
			AbHttpResponseListener responseListener) {
		if (abHttpUtil == null) {
			abHttpUtil = AbHttpUtil.getInstance(mContext);
		}

		Logs.d("LoadingHttpListener", url);
		abHttpUtil.postUrl(url, params, responseListener);
	}
}
