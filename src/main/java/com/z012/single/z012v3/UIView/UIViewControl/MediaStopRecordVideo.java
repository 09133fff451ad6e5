package com.z012.single.z012v3.UIView.UIViewControl;

import com.z012.single.z012v3.UIView.UIViewMgr;

import z012.java.deviceadpater.MyLog;
import z012.java.localext.InvokeParas;
import z012.java.localext.InvokeResult;
import z012.java.ui.IMessageEvent;
import z012.java.ui.UIMessageObject;

public class MediaStopRecordVideo implements IMessageEvent {

	@Override
	public void HandleUIMessageEvent(Object sender, Object paras) {
		UIMessageObject e = (UIMessageObject)paras;
		InvokeParas _paras = e.getInvokeParas();
		
		try {
			MediaRecordVideo.Instance().stopVideo();
			
			UIViewMgr.Instance().AddFinishedResult(new InvokeResult(_paras, "succeed"));

		} catch (Exception ex) {
			MyLog.Instance().WriteErrorLog(ex);
			UIViewMgr.Instance().AddFinishedResult(new InvokeResult(_paras, ex));
		}
	}
	
}
