/*
 * Answers one current-position request on the calling thread. When EnableHighAccuracy is "true",
 * it registers for GPS updates and runs a Looper until a fix arrives or Timeout milliseconds pass.
 * Otherwise it starts a WifiLocation with the request parameters and blocks for the same timeout.
 * In the GPS path, updateLocation posts either the coordinates or a timeout error to UIViewMgr,
 * then removes the listener and quits the Looper so the handler returns. The per-request fields
 * are shared between the handler thread, the listener callbacks and the timer thread.
 */
package com.z012.single.z012v3.UIView.UIViewControl;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.z012.single.z012v3.UIView.UIViewMgr;
import com.z012.single.z012v3.service.WifiLocation;

import java.util.List;

import z012.externaladapter.ExternalCommandMgr;
import z012.java.deviceadpater.MyLog;
import z012.java.deviceadpater.MyTools;
import z012.java.localext.InvokeParas;
import z012.java.localext.InvokeResult;
import z012.java.localext.JSONData;
import z012.java.ui.IMessageEvent;
import z012.java.ui.UIMessageObject;
import z012.java.viewadapter.UIMgr;

/**
 * 经典UI组件，定位功能
 * */
public class LocationCurrentPosition implements IMessageEvent, LocationListener{
    private int timeout;
    private boolean enableHighAccuracy;
    /**
     * Set by onLocationChanged and read by the timer thread, so a fix that arrives in time
     * suppresses the timeout error.
     */
    private boolean locationIsGet = false;
    private LocationManager locationManager;
    /**
     * Looper of the handler thread; updateLocation quits it to end the blocking Looper.loop below.
     */
    private Looper myLooper=null;
    private InvokeParas paras;
    private WifiLocation wifiLocation;
    @Override
    public void HandleUIMessageEvent(Object sender, Object _paras) {
    	locationIsGet = false;
    	// Looper.prepare throws if the thread already has a Looper, so this handler must run on a
    	// thread that has none.
    	Looper.prepare();
    	myLooper=Looper.myLooper();
        paras = ((UIMessageObject)_paras).getInvokeParas();
        // Timeout in milliseconds, with 10000 as the fallback value handed to strToInt.
        timeout = MyTools.Instance().strToInt(paras.GetParamByName("Timeout"), 10000);
        String highAccuracyValue = paras.GetParamByName("EnableHighAccuracy");
        if(highAccuracyValue==null) {
        	highAccuracyValue="";
        }
        // Comparison ignores case, so "True" or "TRUE" selects GPS; a missing value became ""
        // above and, like any other value, selects the network path.
        enableHighAccuracy =  "true".equals(highAccuracyValue.toLowerCase()); 
        if (enableHighAccuracy) {
			getLocationByGPS(_paras);
			// 若逾时，自动结束
			new Thread() {
				@Override
				public void run() {
					try {
						Thread.sleep(timeout);
					} catch (InterruptedException e) {
						MyLog.Instance().WriteErrorLog(e);
					}
					new Message().what = 1;
					if (!locationIsGet) {
						updateLocation(null);
					}
				}
			}.start();
			// Dispatches listener callbacks on this thread until updateLocation calls
			// myLooper.quit().
			Looper.loop();
		}else {
			// 通过网络获取定位信息
			wifiLocation = new WifiLocation(paras);
			wifiLocation.start();
			// Static flag read by WifiLocation; the finally block clears it and destroys the
			// helper after roughly timeout ms, even if the sleep is interrupted.
			WifiLocation.myLocation =true;
			try {
				Thread.sleep(timeout);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}finally{
				WifiLocation.myLocation =false;
				wifiLocation.onDestroy();
			}
		}
    }
    /**
     * When the GPS provider is disabled, this only shows a message and registers nothing, so the
     * request ends with the timer thread's timeout error.
     */
    private void getLocationByGPS(Object _paras) {
    	// 获得位置管理器对象
		locationManager = (LocationManager) ExternalCommandMgr.Instance()
				.getMainActivity().getSystemService(Context.LOCATION_SERVICE);
		boolean gpsIsOpen = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if (!gpsIsOpen) {
			UIMgr.Instance().ShowDetailMessage("请确保你的定位服务已经打开！");
		} else {
			// Registers this listener on GPS_PROVIDER once for each enabled provider, with a
			// 5-minute minimum interval; the distance is 50 m because this method runs only when
			// enableHighAccuracy is true.
			List<String> lp = locationManager.getProviders(true);
			for (int i = 0; i < lp.size(); i++) {
				// 位置监听
				locationManager.requestLocationUpdates(
						LocationManager.GPS_PROVIDER, 5 * 60 * 1000,
						enableHighAccuracy?50f:200f, this);
			}
		}
    }
    @Override
    public void onLocationChanged(Location location) {
    	// Flag set before posting so the timer thread, if it wakes later, does not add a timeout
    	// error.
    	locationIsGet=true;
        updateLocation(location);
    }
    
    /**
     * A null location means the timeout: it posts an error instead of data. AltitudeAccuracy and
     * Heading are fixed "?", and Timestamp is the device time at posting rather than the fix time.
     * Any exception here is posted as the request's error result.
     */
    private void updateLocation(Location location) {
        try { 
            JSONData _jsonResult = new JSONData(); 
            if(location==null) {
            	UIViewMgr.Instance().AddFinishedResult(new InvokeResult(paras, new Exception("在超时("+timeout+")毫秒时间内未能获取到GPS数据")));
            }else {
	            double tempLatitude= location.getLatitude();
	            double tempLongitude= location.getLongitude(); 
	            _jsonResult.addStringValue("Latitude",String.valueOf(tempLatitude));
	            _jsonResult.addStringValue("Longitude",String.valueOf(tempLongitude));
	            _jsonResult.addStringValue("Altitude",String.valueOf(location.getAltitude()));
	            _jsonResult.addStringValue("Accuracy",String.valueOf(location.getAccuracy()));
	            _jsonResult.addStringValue("AltitudeAccuracy",String.valueOf("?"));
	            _jsonResult.addStringValue("Heading",String.valueOf("?"));
	            _jsonResult.addStringValue("Speed",String.valueOf(location.getSpeed()));
	            _jsonResult.addNumberValue("Timestamp",System.currentTimeMillis());
				UIViewMgr.Instance().AddFinishedResult(new InvokeResult(paras,_jsonResult));
            }
            // locationManager is set only on the GPS path, so the network path skips
            // removeUpdates.
            if(enableHighAccuracy&&locationManager!=null)
            locationManager.removeUpdates(this);
            myLooper.quit();
        } catch (Exception e) {
			UIViewMgr.Instance().AddFinishedResult(new InvokeResult(paras,e));
		}
    }
    /**
     * Provider state changes are ignored; a provider that goes away just leads to the timeout
     * result.
     */
    @Override
    public void onProviderDisabled(String provider) {
    }
    @Override
    public void onProviderEnabled(String provider) {
    }
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {  
    }


}
