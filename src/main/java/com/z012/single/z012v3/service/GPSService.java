/*
 * Service that only exists while timed location reporting runs; the static helpers start and stop
 * it by explicit intent, and START_NOT_STICKY keeps the system from recreating it after the
 * process is killed.
 */
package com.z012.single.z012v3.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * 后台定位服务：页面开启定时上报位置（Location.StartGPService）期间运行，保持程序在后台时继续上报
 */
public class GPSService extends Service {

	public static void actionStartGPS(Context _context) {
		_context.startService(new Intent(_context, GPSService.class));
	}

	public static void actionStopGPS(Context _context) {
		_context.stopService(new Intent(_context, GPSService.class));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; returning null rejects every bind request.
		return null;
	}
}
