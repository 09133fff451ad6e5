/*
 * Plays a short system beep at maximum volume on the system stream and reports a finished result
 * to UIViewMgr.
 */
package com.z012.single.z012v3.UIView.UIViewControl;

import android.media.AudioManager;
import android.media.ToneGenerator;

import com.z012.single.z012v3.UIView.UIViewMgr;

import z012.java.localext.InvokeParas;
import z012.java.localext.InvokeResult;
import z012.java.ui.IMessageEvent;
import z012.java.ui.UIMessageObject;

public class NotificationBeep implements IMessageEvent {

	@Override
	public void HandleUIMessageEvent(Object sender, Object paras) {
		InvokeParas _paras = ((UIMessageObject)paras).getInvokeParas();

		try {	
			ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_SYSTEM, ToneGenerator.MAX_VOLUME);
			toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);
			
			// Added right after startTone, without waiting for the tone to end.
			UIViewMgr.Instance().AddFinishedResult(new InvokeResult(_paras));
		} catch (Exception e) {
			// Any failure in creating the generator or starting the tone goes back to the caller
			// as a failed result.
			UIViewMgr.Instance().AddFinishedResult(new InvokeResult(_paras, e));
		}
	}
}
