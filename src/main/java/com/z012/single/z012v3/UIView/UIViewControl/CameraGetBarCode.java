/*
 * Scans a barcode for a script call. The constructor registers the instance for activity results,
 * a request stores its invoke parameters and starts an IntentIntegrator scan, and onActivityResult
 * later queues the answer against those stored parameters. Only results with the BarCode request
 * code are handled.
 */
package com.z012.single.z012v3.UIView.UIViewControl;

import android.app.Activity;
import android.content.Intent;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.z012.single.z012v3.ExternalService;
import com.z012.single.z012v3.UIView.UIViewMgr;

import z012.java.localext.InvokeParas;
import z012.java.localext.InvokeResult;
import z012.java.localext.JSONData;
import z012.java.ui.ActivityResultListener;
import z012.java.ui.IMessageEvent;
import z012.java.ui.UIMessageCenter;
import z012.java.ui.UIMessageObject;

/**
 * @file com.z012.single.z012v3.UIView.UIViewControl.CameraGetBarCode.java
 * @brief 调用这个，需要实现ActivityResultListener接口，并且关联Activity onActivityResult。
 */
public class CameraGetBarCode implements IMessageEvent, ActivityResultListener {
	/**
	 * Request code of the scan; only its results (and cancellation) are answered here.
	 */
	public static final int BarCode = IntentIntegrator.REQUEST_CODE;
	/**
	 * Parameters of the latest scan request. A new request overwrites them, so a reply goes to the
	 * most recent caller, or to null if no scan was started.
	 */
	private InvokeParas invokePara;
	
	public CameraGetBarCode()
	{
		//注册以接收 onActivityResult
		UIMessageCenter.Instance().FireObject("Activity.OnActivityResult", this);
	}
	
	@Override
	public void HandleUIMessageEvent(Object sender, Object paras) {
		//启动
		UIMessageObject e = (UIMessageObject) paras;
		// The parameters are kept so onActivityResult can answer this call.
		this.invokePara = e.getInvokeParas();
		// Nothing is queued here; the answer comes only through onActivityResult.
		new IntentIntegrator(ExternalService.Instance().MainForm).initiateScan();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		InvokeParas _paras = null;
		// Result codes other than CANCELED and OK are ignored, as are other request codes.
		if (requestCode == BarCode && resultCode == Activity.RESULT_CANCELED) {
			_paras = this.invokePara != null ? this.invokePara : _paras;
			//返回失败
			UIViewMgr.Instance().AddFinishedResult(new InvokeResult(_paras));
		} else if (resultCode == Activity.RESULT_OK && requestCode == BarCode) {
			IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
			// An OK result with no parsed result or no contents queues nothing. Otherwise Code
			// carries the format name and Value the scanned text.
			if (result != null) {
				String contents = result.getContents();
				if (contents != null) {
					JSONData _jsonResult = new JSONData();
					_jsonResult.addStringValue("Code", result.getFormatName());
					_jsonResult.addStringValue("Value", contents);
					
					_paras = this.invokePara != null ? this.invokePara : _paras;
					//返回正常
					UIViewMgr.Instance().AddFinishedResult(new InvokeResult(_paras, _jsonResult));
				}
			}
		}
	}
}
