// Stand-in for the afinal library (net.tsz.afinal.FinalHttp): HTTP file download on background threads.
package net.tsz.afinal;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FinalHttp {

	private static final ExecutorService mExecutor = Executors.newCachedThreadPool();

	public FinalHttp() {
	}

	/**
	 * 下载url到target文件
	 * @param isResume 目标文件已存在时从其末尾续传（Range请求）
	 */
	public HttpHandler<File> download(String url, String target, boolean isResume, AjaxCallBack<File> callback) {
		HttpHandler<File> handler = new HttpHandler<File>(url, target, isResume, callback);
		mExecutor.execute(handler);
		return handler;
	}
}
