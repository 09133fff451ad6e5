/*
 * Starts continuous location reporting. It reads CallbackUrl and TimerInterval from the message,
 * stores them in WifiLocation's static fields, sets gpsLocation and starts a new WifiLocation.
 * That WifiLocation is kept in the static wifi field for LocationStopGPService, and the handler
 * posts "true" or the exception.
 */
package com.z012.single.z012v3.UIView.UIViewControl;

import com.z012.single.z012v3.UIView.UIViewMgr;
import com.z012.single.z012v3.service.WifiLocation;

import z012.java.localext.InvokeParas;
import z012.java.localext.InvokeResult;
import z012.java.ui.IMessageEvent;
import z012.java.ui.UIMessageObject;

public class LocationStartGPService implements IMessageEvent{
/**
 * Replaced on every start; the stop handler destroys whichever instance was stored last.
 */
public static WifiLocation wifi=null;
	@Override
	public void HandleUIMessageEvent(Object sender, Object paras) {
		InvokeParas _paras=((UIMessageObject)paras).getInvokeParas();
		try {
			
			UIMessageObject e=(UIMessageObject)paras;
			//接收回调地址
			String _callBackUrl=e.GetValue("CallbackUrl");
			String _timerInterval=e.GetValue("TimerInterval");
			
			wifi=new WifiLocation(_paras);
			
			WifiLocation.backUrl=_callBackUrl;
			
			if(_timerInterval!=null){
				// A non-numeric interval throws NumberFormatException, which is posted as the
				// error before start() is reached.
				WifiLocation.time=Integer.valueOf(_timerInterval);
			}
			
			WifiLocation.gpsLocation=true;
			
			wifi.start();
			
			UIViewMgr.Instance().AddFinishedResult(new InvokeResult(_paras, "true"));
		} catch (Exception _err) {

			UIViewMgr.Instance().AddFinishedResult(new InvokeResult(_paras, _err));
		}
		
	}

}
