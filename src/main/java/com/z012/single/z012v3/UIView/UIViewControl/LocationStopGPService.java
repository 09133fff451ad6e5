/*
 * Stops the reporting begun by LocationStartGPService: it stops GPSService on the main activity,
 * clears WifiLocation.gpsLocation and destroys the stored WifiLocation, then posts "true" or the
 * exception.
 */
package com.z012.single.z012v3.UIView.UIViewControl;

import com.z012.single.z012v3.UIView.UIViewMgr;
import com.z012.single.z012v3.service.GPSService;
import com.z012.single.z012v3.service.WifiLocation;

import z012.externaladapter.ExternalCommandMgr;
import z012.java.localext.InvokeParas;
import z012.java.localext.InvokeResult;
import z012.java.ui.IMessageEvent;
import z012.java.ui.UIMessageObject;

public class LocationStopGPService implements IMessageEvent{

	@Override
	public void HandleUIMessageEvent(Object sender, Object paras) {
			InvokeParas _paras=((UIMessageObject)paras).getInvokeParas();
			try {
				
				//停止服务
				GPSService.actionStopGPS(ExternalCommandMgr.Instance().getMainActivity());
				WifiLocation.gpsLocation=false;
				// Without a prior start, wifi is null; the exception is posted as the error after
				// the service stop and flag reset have already run.
				LocationStartGPService.wifi.onDestroy();
				UIViewMgr.Instance().AddFinishedResult(new InvokeResult(_paras, "true"));
			} catch (Exception _err) {

				UIViewMgr.Instance().AddFinishedResult(new InvokeResult(_paras, _err));
			}
	}

}
