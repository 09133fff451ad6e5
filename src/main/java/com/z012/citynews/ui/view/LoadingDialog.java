/*
 * A ProgressDialog that the constructor fixes to an indeterminate spinner, so callers only have to
 * show and dismiss it.
 */
package com.z012.citynews.ui.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 网络请求时的加载框：转圈的 ProgressDialog（无文字），
 * 由 LoadingHttpListener 在 onStart 显示、onFinish 关闭。
 */
public class LoadingDialog extends ProgressDialog {

	public LoadingDialog(Context context) {
		super(context);
		setProgressStyle(ProgressDialog.STYLE_SPINNER);
		setIndeterminate(true);
	}
}
