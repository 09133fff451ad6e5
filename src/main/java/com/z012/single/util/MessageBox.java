/*
 * Shows and hides one shared, non-cancelable spinner dialog held in a static field, so every
 * caller works with the same dialog.
 */
package com.z012.single.util;

import android.app.Activity;
import android.app.ProgressDialog;

public class MessageBox {
	
	
	//加载提示
		private static ProgressDialog mpDialog;
		
		public static void showLoadDataDialog(Activity mainform, String str) {
			// A new dialog is built only when none is showing, so a second call while one is
			// visible keeps the first message.
			if(mpDialog==null||!mpDialog.isShowing())
			{
				mpDialog = new ProgressDialog(mainform);
				mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mpDialog.setMessage(str);
				mpDialog.setIndeterminate(false);
				mpDialog.setCancelable(false);
				mpDialog.setCanceledOnTouchOutside(false);
				mpDialog.show();
			}
		}

		public static void closeLoadDataDialog() {
			if (mpDialog != null) {
				if (mpDialog.isShowing())
					mpDialog.dismiss();
			}
		}
}
