/*
 * Process-wide holder for a single location client, built lazily by init and shared by callers
 * through getLocationClient.
 */
package com.z012.single.z012v3.service;

import android.content.Context;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 程序启动时开启的定位客户端（百度定位），v3的网络定位（WifiLocation）共用它
 */
public class MyLocation {
	public static MyLocation Instance = new MyLocation();

	private LocationClient locationClient;

	private MyLocation() {
	}

	/**
	 * 建立并启动定位客户端（只建立一次）
	 */
	public synchronized void init(Context _context) {
		// The synchronized null check makes repeat or concurrent calls no-ops, so the client is
		// configured and started once; using the application context keeps the client from holding
		// on to an activity.
		if (locationClient != null)
			return;
		locationClient = new LocationClient(_context.getApplicationContext());
		LocationClientOption _option = new LocationClientOption();
		_option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
		_option.setCoorType("bd09ll");
		locationClient.setLocOption(_option);
		locationClient.start();
	}

	/**
	 * Returns null until init has run.
	 */
	public LocationClient getLocationClient() {
		return locationClient;
	}
}
