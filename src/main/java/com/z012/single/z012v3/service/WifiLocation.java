/*
 * Serves two location commands through the shared client from MyLocation. A one-shot request sends
 * its answer back as a finished command result through UIViewMgr. In timed mode it starts
 * GPSService and a thread that requests a fix every time ms, and each accepted fix is POSTed to
 * backUrl. The static fields are switches shared by all instances, while the instance fields track
 * one command. start must be called before fixes can arrive, and onDestroy stops both delivery and
 * the timer loop.
 */
package com.z012.single.z012v3.service;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.z012.single.z012v3.UIView.UIViewMgr;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import z012.externaladapter.ExternalCommandMgr;
import z012.java.deviceadpater.MyLog;
import z012.java.localext.InvokeParas;
import z012.java.localext.InvokeResult;
import z012.java.localext.JSONData;

/**
 * 网络定位（通过 MyLocation 的百度定位客户端）。
 * Location.CurrentPosition：myLocation 为true时把位置作为命令结果返回；
 * Location.StartGPService：gpsLocation 为true时每隔 time 毫秒把位置POST到 backUrl。
 */
public class WifiLocation implements BDLocationListener {
	/**
	 * Read on every fix: clearing myLocation suppresses one-shot replies, and clearing gpsLocation
	 * stops posting and ends the timer loop after its current sleep.
	 */
	public static boolean myLocation = false;
	public static boolean gpsLocation = false;
	public static String backUrl;
	// 定时上报的间隔（毫秒）
	public static int time = 60000;

	private InvokeParas paras;
	// 定时上报（StartGPService），否则为一次定位（CurrentPosition）
	private boolean isTimerService;
	/**
	 * Makes a one-shot command get exactly one result, even if the client delivers several fixes.
	 */
	private boolean isReported = false;
	private boolean isDestroyed = false;
	private LocationClient locationClient;

	public WifiLocation(InvokeParas _paras) {
		this.paras = _paras;
		// A null paras counts as a one-shot request.
		this.isTimerService = _paras != null && "StartGPService".equals(_paras.getActionName());
	}

	public void start() {
		MyLocation.Instance.init(ExternalCommandMgr.Instance().getApplicationContext());
		locationClient = MyLocation.Instance.getLocationClient();
		// The listener sits on the shared client, so every started instance also receives fixes
		// requested by other instances; isTimerService decides what each one does with them.
		locationClient.registerLocationListener(this);
		if (isTimerService) {
			GPSService.actionStartGPS(ExternalCommandMgr.Instance().getApplicationContext());
			new Thread() {
				public void run() {
					// Both conditions are rechecked only after each sleep, so a stop takes effect
					// up to time ms later; with the default 60000 a fix is requested once a
					// minute.
					while (!isDestroyed && gpsLocation) {
						locationClient.requestLocation();
						try {
							Thread.sleep(time);
						} catch (InterruptedException e) {
							// Interrupting the thread ends the loop at once.
							return;
						}
					}
				}
			}.start();
		} else {
			locationClient.requestLocation();
		}
	}

	public void onDestroy() {
		// Set before unregistering, so a fix already being delivered is dropped by
		// onReceiveLocation.
		isDestroyed = true;
		if (locationClient != null) {
			locationClient.unRegisterLocationListener(this);
		}
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		if (isDestroyed)
			return;
		// Only GPS and network fixes count; any other type, or a null location, is treated as a
		// failure.
		boolean _isLocated = location != null && (location.getLocType() == BDLocation.TypeGpsLocation
				|| location.getLocType() == BDLocation.TypeNetWorkLocation);
		if (isTimerService) {
			if (gpsLocation && _isLocated) {
				postLocation(location);
			}
		} else if (myLocation && !isReported) {
			// Marked before answering, so a failed fix also uses up the single reply and answers
			// the command with an error instead of leaving it open.
			isReported = true;
			if (_isLocated) {
				UIViewMgr.Instance().AddFinishedResult(new InvokeResult(paras, toJson(location)));
			} else {
				UIViewMgr.Instance().AddFinishedResult(new InvokeResult(paras, new Exception("未能通过网络获取到位置")));
			}
		}
	}

	/**
	 * 与 GPS 定位结果相同的字段；网络定位没有的值为"?"
	 */
	private JSONData toJson(BDLocation location) {
		JSONData _jsonResult = new JSONData();
		_jsonResult.addStringValue("Latitude", String.valueOf(location.getLatitude()));
		_jsonResult.addStringValue("Longitude", String.valueOf(location.getLongitude()));
		_jsonResult.addStringValue("Altitude", "?");
		_jsonResult.addStringValue("Accuracy", "?");
		_jsonResult.addStringValue("AltitudeAccuracy", "?");
		_jsonResult.addStringValue("Heading", "?");
		_jsonResult.addStringValue("Speed", "?");
		_jsonResult.addNumberValue("Timestamp", System.currentTimeMillis());
		return _jsonResult;
	}

	/**
	 * 在工作线程中把位置以表单（Latitude、Longitude、Timestamp）POST到 backUrl
	 */
	private void postLocation(final BDLocation location) {
		// Read once, so the null check and the connection use the same value even if backUrl
		// changes meanwhile.
		final String _url = backUrl;
		// With no URL, or an empty one, the fix is dropped silently.
		if (_url == null || _url.length() <= 0)
			return;
		new Thread() {
			public void run() {
				HttpURLConnection _conn = null;
				try {
					// Example body: Latitude=39.9&Longitude=116.4&Timestamp= followed by the
					// current milliseconds; the timestamp is the send time, not the fix time.
					String _body = "Latitude=" + URLEncoder.encode(String.valueOf(location.getLatitude()), "UTF-8")
							+ "&Longitude=" + URLEncoder.encode(String.valueOf(location.getLongitude()), "UTF-8")
							+ "&Timestamp=" + System.currentTimeMillis();
					byte[] _data = _body.getBytes("UTF-8");
					_conn = (HttpURLConnection) new URL(_url).openConnection();
					_conn.setRequestMethod("POST");
					_conn.setDoOutput(true);
					_conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream _out = _conn.getOutputStream();
					_out.write(_data);
					_out.close();
					// Reading the response code completes the exchange; the response body is
					// ignored, and any error is only logged.
					_conn.getResponseCode();
				} catch (Exception e) {
					MyLog.Instance().WriteErrorLog(e);
				} finally {
					if (_conn != null)
						_conn.disconnect();
				}
			}
		}.start();
	}
}
