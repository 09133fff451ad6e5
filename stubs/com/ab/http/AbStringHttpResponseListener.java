// Stand-in for the AndBase library (com.ab.http.AbStringHttpResponseListener): listener that receives the
// response body as text, on the main looper.
package com.ab.http;

public class AbStringHttpResponseListener extends AbHttpResponseListener {

	public AbStringHttpResponseListener() {
	}

	/** 请求成功，content为响应文本 */
	public void onSuccess(int statusCode, String content) {
	}

	public void sendSuccessMessage(final int statusCode, final String content) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				onSuccess(statusCode, content);
			}
		});
	}
}
