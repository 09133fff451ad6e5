/*
 * Stops video recording in response to a UI message. The stop call is queued on the main thread
 * through ExternalCommandMgr, and the outcome is reported to UIViewMgr as a finished result tied
 * to the message's invocation parameters.
 */
package com.z012.single.z012v3.UIView.UIViewControl;

import com.z012.single.z012v3.UIView.UIViewMgr;

import z012.externaladapter.ExternalCommandMgr;
import z012.java.deviceadpater.MyLog;
import z012.java.localext.IMainThreadAction;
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
			// 事件来自工作线程；录像窗口和提示要在主线程操作（同 MediaStartRecordVideo）
			ExternalCommandMgr.Instance().MyMainThreadMgr.RunInMainThread(new IMainThreadAction() {
				public void InvokeMainThreadAction(Object _paras) {
					MediaRecordVideo.Instance().stopVideo();
				}
			}, "");
			
			// Reported as soon as RunInMainThread returns, so a success here only says that
			// RunInMainThread itself did not throw.
			UIViewMgr.Instance().AddFinishedResult(new InvokeResult(_paras, "succeed"));

		} catch (Exception ex) {
			MyLog.Instance().WriteErrorLog(ex);
			UIViewMgr.Instance().AddFinishedResult(new InvokeResult(_paras, ex));
		}
	}
	
}
