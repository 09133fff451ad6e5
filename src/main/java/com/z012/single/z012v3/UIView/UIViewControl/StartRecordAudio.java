/*
 * Starts recording and reports the file name prefix used as the result, or the exception on
 * failure.
 */
package com.z012.single.z012v3.UIView.UIViewControl;

import com.z012.single.z012v3.UIView.UIViewMgr;

import z012.java.localext.InvokeParas;
import z012.java.localext.InvokeResult;
import z012.java.ui.IMessageEvent;
import z012.java.ui.UIMessageObject;

/**
 * 开始录制语音
 * */
public class StartRecordAudio implements IMessageEvent {
	
	@Override
	public void HandleUIMessageEvent(Object sender, Object paras) {
		UIMessageObject e=(UIMessageObject)paras;
		InvokeParas _paras=e.getInvokeParas();
		try
		{
		//获取录音文件名，未指定时使用当前时间
		String _fileName = e.GetValue("fileName");
		if(_fileName == null || _fileName.equals("") 
				|| !(_fileName.length()>0))
		{
			_fileName = ""+System.currentTimeMillis();
		}
		// File.createTempFile needs a prefix of at least three characters and inserts generated
		// characters before ".mp3", so the reported prefix is not the full file name.
		RecordAudio.Instance().startRecordAudio(_fileName);
		InvokeResult result = new InvokeResult(_paras, _fileName);
		UIViewMgr.Instance().AddFinishedResult(result);
	    }catch(Exception _err)
		{
			UIViewMgr.Instance().AddFinishedResult(new InvokeResult(_paras,_err));
		}
	}
}
