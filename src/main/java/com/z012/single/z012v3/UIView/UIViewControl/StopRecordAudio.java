/*
 * Stops any recording through RecordAudio and reports a fixed success message. Because stopping
 * does nothing when no recorder is active, the same message is reported in that case too. An
 * exception from stopping is reported instead.
 */
package com.z012.single.z012v3.UIView.UIViewControl;

import com.z012.single.z012v3.UIView.UIViewMgr;

import z012.java.localext.InvokeParas;
import z012.java.localext.InvokeResult;
import z012.java.ui.IMessageEvent;
import z012.java.ui.UIMessageObject;

/**
 * 停止录制语音
 * */
public class StopRecordAudio implements IMessageEvent {
	
	@Override
	public void HandleUIMessageEvent(Object sender, Object paras) {
		UIMessageObject e=(UIMessageObject)paras;
		InvokeParas _paras=e.getInvokeParas();
		try
		{
			RecordAudio.Instance().stopRecordAudio();
			InvokeResult result = new InvokeResult(_paras, "停止录音成功！");
			UIViewMgr.Instance().AddFinishedResult(result);
		}catch(Exception _err)
		{
			UIViewMgr.Instance().AddFinishedResult(new InvokeResult(_paras,_err));
		}
	}

}
