/*
 * Wraps one spinner ProgressDialog on the main activity as a shared status indicator whose text
 * can be replaced or appended to. ShowView and HideView toggle it, and isClosed stops repeated
 * calls from showing or cancelling it twice. The Cancel button and an outside cancel both lead
 * back to HideView, which resets the flag and the stored message.
 */
package com.z012.single.z012v3.UIView.MaskView;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import z012.externaladapter.ExternalCommandMgr;

public class StatusView  {

	private static  StatusView mInstance=new  StatusView();
	public static  StatusView Instance(){
		return mInstance;
	}
	public StatusView(){
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setTitle("进度对话框");
		dialog.setIcon(android.R.drawable.ic_dialog_info);
		dialog.setButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
										int which) {
						button_cancle_Click();
					}
				});
		dialog.setIndeterminate(false);
		dialog.setCancelable(true);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface d) {
				if (!StatusView.this.dialog.isShowing()) {
					HideView();
				}
			}
		});
	}

	public boolean isClosed=true;
	
	/**
	 * This field initializer runs before the constructor body, so the constructor can configure
	 * the dialog. It binds to whichever main activity ExternalCommandMgr returns when the instance
	 * is built.
	 */
	private ProgressDialog dialog = new ProgressDialog(ExternalCommandMgr.Instance().getMainActivity());
	private String currentMsg;
	
	public void ShowMessage(String _msg) {
		currentMsg=_msg;
		dialog.setMessage(_msg);
	}

	private void button_cancle_Click() {
		HideView();
	}
	
	//在上一条消息后追加显示
	public void ShowMessage2(String _msg) {
		// Appends to the text last set through ShowMessage, not to what an earlier append showed.
		// After ShowMessage("x"), calling ShowMessage2("a") and then ShowMessage2("b") shows "xb".
		dialog.setMessage(currentMsg+_msg);
	}
	
	public void ShowView() {
		if (isClosed){
			dialog.show();
			isClosed=false;
		}		
	}

	public void HideView() {
		if (isClosed==false){
			synchronized(this){
				if (isClosed==false){
					// Clears the base text, so a later ShowMessage2 appends to an empty string.
					ShowMessage("");
					dialog.cancel();
					isClosed=true;
				}
			}
		}		
	}
}
