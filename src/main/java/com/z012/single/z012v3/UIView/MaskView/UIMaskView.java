/*
 * Keeps one spinner ProgressDialog on the main activity as a modal loading mask. ShowView and
 * HideView are guarded by isClosed, so repeated calls show or cancel it only once, and the Cancel
 * button hides it through HideView.
 */
package com.z012.single.z012v3.UIView.MaskView;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import z012.externaladapter.ExternalCommandMgr;

//dialog模式的loading
public class UIMaskView {

	private static  UIMaskView mInstance=new  UIMaskView();
	public static  UIMaskView Instance(){
		return mInstance;
	}
	
	public boolean isClosed=true;
	
	private ProgressDialog dialog = new ProgressDialog(ExternalCommandMgr.Instance().getMainActivity());
	
	public UIMaskView(){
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
	}
	
	public void ShowMessage(String _msg) {
		dialog.setMessage(_msg);
	}

	private void button_cancle_Click() {
		HideView();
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
				// Checked again inside the lock, so if two threads pass the outer test, only one
				// of them cancels the dialog and flips isClosed.
				if (isClosed==false){
					dialog.cancel();
					isClosed=true;
				}
			}
		}		
	}
}
