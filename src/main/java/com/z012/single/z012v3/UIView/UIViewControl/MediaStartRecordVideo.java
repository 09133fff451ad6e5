/*
 * Handles the start-recording message by handing MediaRecordVideo.startVideo to the main thread,
 * then posting "success" as soon as RunInMainThread returns, without checking that recording
 * began. Exceptions raised while handing off are logged and posted as the error.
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

/**
 * 开始录制视频
 */
public class MediaStartRecordVideo implements IMessageEvent {
	public void HandleUIMessageEvent(Object sender, Object paras) {
		UIMessageObject e = (UIMessageObject) paras;
		InvokeParas _paras = e.getInvokeParas();
		try {
			ExternalCommandMgr.Instance().MyMainThreadMgr.RunInMainThread(
					new ShowStatusMessage_Invoke(), "");
			UIViewMgr.Instance().AddFinishedResult(
					new InvokeResult(_paras, "success"));
		} catch (Exception _err) {			
			MyLog.Instance().WriteErrorLog(_err);
			UIViewMgr.Instance().AddFinishedResult(new InvokeResult(_paras, _err));
		}
	}
	/**
	 * Wrapper so startVideo, which touches views and the camera, runs through the main-thread
	 * manager; its paras argument ("" here) is ignored.
	 */
	class ShowStatusMessage_Invoke implements IMainThreadAction {
        public void InvokeMainThreadAction(Object paras) {
        	MediaRecordVideo.Instance().startVideo();
        }
    }
}
