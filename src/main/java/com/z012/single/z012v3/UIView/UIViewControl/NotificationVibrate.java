/*
 * Vibrates the device for a requested time through the system vibrator service and reports the
 * outcome to UIViewMgr.
 */
package com.z012.single.z012v3.UIView.UIViewControl;

import android.app.Service;
import android.os.Vibrator;

import com.z012.single.z012v3.UIView.UIViewMgr;

import z012.externaladapter.ExternalCommandMgr;
import z012.java.deviceadpater.MyTools;
import z012.java.localext.InvokeParas;
import z012.java.localext.InvokeResult;
import z012.java.ui.IMessageEvent;
import z012.java.ui.UIMessageObject;

public class NotificationVibrate implements IMessageEvent {

	@Override
	public void HandleUIMessageEvent(Object sender, Object paras) {
		// Declared outside the try so the catch block can still report against it; if the cast
		// fails, it stays null.
		InvokeParas _paras=null;

		try {
			_paras = ((UIMessageObject)paras).getInvokeParas();
			
			// Milliseconds is parsed with 1000 passed to strToInt as the default.
			int milliseconds = MyTools.Instance().strToInt(_paras.GetParamByName("Milliseconds"), 1000);
			Vibrator vVi =(Vibrator)ExternalCommandMgr.Instance().getMainActivity().getApplication().getSystemService(Service.VIBRATOR_SERVICE);
			vVi.vibrate(milliseconds);
			
			UIViewMgr.Instance().AddFinishedResult(new InvokeResult(_paras));
		} catch (Exception e) {			
			UIViewMgr.Instance().AddFinishedResult(new InvokeResult(_paras, e));
		}
	}
	
}
