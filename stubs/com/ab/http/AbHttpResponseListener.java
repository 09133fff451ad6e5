// Stand-in for the AndBase library (com.ab.http.AbHttpResponseListener): base response listener. The send*
// methods may be called from any thread; the on* callbacks run on the main looper.
package com.ab.http;

import android.os.Handler;
import android.os.Looper;

public class AbHttpResponseListener {

	/** 回调都投递到主线程 */
	protected final Handler mHandler = new Handler(Looper.getMainLooper());

	public AbHttpResponseListener() {
	}

	/** 请求开始 */
	public void onStart() {
	}

	/** 请求结束（成功或失败之后都会调用） */
	public void onFinish() {
	}

	/** 请求失败 */
	public void onFailure(int statusCode, String content, Throwable error) {
	}

	public void sendStartMessage() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				onStart();
			}
		});
	}

	public void sendFinishMessage() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				onFinish();
			}
		});
	}

	public void sendFailureMessage(final int statusCode, final String content, final Throwable error) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				onFailure(statusCode, content, error);
			}
		});
	}
}
