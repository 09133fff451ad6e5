// Stand-in for the afinal library (net.tsz.afinal.http.AjaxCallBack): download callbacks, called on the main looper.
package net.tsz.afinal.http;

public class AjaxCallBack<T> {

	/**
	 * Unlike afinal's AjaxCallBack, this stub has no onStart and no progress(boolean, int)
	 * setting.
	 */
	public AjaxCallBack() {
	}

	/**
	 * 下载进度
	 * @param count 总字节数（未知时为-1）
	 * @param current 已下载字节数
	 */
	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	/**
	 * @param errorNo HTTP状态码，无响应时为0
	 */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
