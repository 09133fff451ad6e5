/*
 * A string response listener that shows a loading dialog while a request runs and shows a toast
 * for network-error and timeout failures. The dialog appears in onStart unless showProgress was
 * turned off, and onFinish dismisses it if it is showing.
 */
package com.z012.citynews.util.net;

import android.content.Context;
import android.widget.Toast;

import com.ab.http.AbStringHttpResponseListener;
import com.z012.citynews.ui.view.LoadingDialog;
import com.z012.citynews.util.log.Logs;

import z012lib.z012Tools.z012MyAndoridTools;

public class LoadingHttpListener extends AbStringHttpResponseListener {

	private static final String TAG = LoadingHttpListener.class.getSimpleName();

	private Context mContext;
	/**
	 * The failure handler maps these status codes to the net_error and net_timeout string
	 * resources; any other code shows no toast.
	 */
	public final static int NET_ERROR = 600;
	public final static int TIMEOUT = 900;
	private LoadingDialog dialog;

	private boolean showProgress = true;

	public LoadingHttpListener(Context context) {
		mContext = context;
		dialog = new LoadingDialog(context);
	}

	public LoadingHttpListener(Context context, boolean showProgress) {
		mContext = context;
		dialog = new LoadingDialog(context);
		this.showProgress = showProgress;
	}

	@Override
	public void onStart() {
		if (showProgress) {
			dialog.show();
		}
		super.onStart();
	}

	@Override
	public void onSuccess(int statusCode, String content) {
		super.onSuccess(statusCode, content);
		Logs.d(TAG, content);
	}

	@Override
	public void onFinish() {
		// The isShowing check means a dialog that was never shown, because showProgress was false,
		// is not dismissed.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onFinish();
	}

	@Override
	public void onFailure(int statusCode, String error_msg, Throwable t) {
		super.onFailure(statusCode, error_msg, t);

		switch (statusCode) {
		case NET_ERROR:
			// getRid yields a resource id, which Toast.makeText resolves as a string resource.
			Toast.makeText(mContext,
					z012MyAndoridTools.getRid(mContext, "net_error", "string"), Toast.LENGTH_SHORT).show();
			break;
		case TIMEOUT:
			Toast.makeText(mContext,
					z012MyAndoridTools.getRid(mContext, "net_timeout", "string"), Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	public void setCanceledOnTouchOutside(boolean flag) {
		if (dialog != null) {
			dialog.setCanceledOnTouchOutside(flag);
		}
	}

}
