/*
 * Shows a modal confirm dialog whose title and text come from the invocation parameters. It
 * reports the user's choice back to the UI view manager as a JSON result tied to that invocation.
 * Both buttons send the same shape, with Confirmed set to true for OK and false for Cancel.
 * Because the dialog is not cancelable, it ends only through one of the two buttons.
 */
package com.z012.single.z012v3.UIView.UIViewControl;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.z012.single.z012v3.UIView.UIViewMgr;

import z012.externaladapter.ExternalCommandMgr;
import z012.java.localext.InvokeParas;
import z012.java.localext.InvokeResult;
import z012.java.localext.JSONData;
import z012.java.ui.IMessageEvent;
import z012.java.ui.UIMessageObject;

public class NotificationConfirm implements IMessageEvent {

	@Override
	public void HandleUIMessageEvent(Object sender, Object paras) {
		// 每个确认框回应它自己的命令
		final InvokeParas _paras = ((UIMessageObject) paras).getInvokeParas();
		String alertTitle = _paras.GetParamByName("Title");
		// An absent Title or Message falls back to an empty string.
		if (alertTitle == null) {
			alertTitle = "";
		}
		String alertMessage = _paras.GetParamByName("Message");
		if (alertMessage == null) {
			alertMessage = "";
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(ExternalCommandMgr.Instance().getMainActivity());
		builder.setMessage(alertMessage).setTitle(alertTitle).setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						JSONData _jsonResult = new JSONData();
						// Pressing OK posts a result whose Confirmed flag is true.
						_jsonResult.addBooleanValue("Confirmed", true);
						UIViewMgr.Instance()
								.AddFinishedResult(new InvokeResult(_paras, _jsonResult));
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// 按钮事件
						JSONData _jsonResult = new JSONData();
						// Cancel sends Confirmed false, so the caller checks one field for either
						// outcome.
						_jsonResult.addBooleanValue("Confirmed", false);
						UIViewMgr.Instance()
								.AddFinishedResult(new InvokeResult(_paras, _jsonResult));
					}
				});
		// Builder.show() creates and displays the dialog in one call.
		builder.show();
	}
}
