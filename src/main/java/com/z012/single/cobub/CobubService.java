/*
 * Android service that, while it exists, keeps three broadcast receivers registered for the
 * actions com.z012.oncreate, com.z012.onresume and com.z012.onpause, each forwarding to the
 * matching UmsAgent handling. The receivers are created and registered in onCreate and
 * unregistered in onDestroy.
 */
package com.z012.single.cobub;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * 注册接收 com.z012.oncreate/onpause/onresume 三个广播
 *
 */
public class CobubService extends Service {

	private OnCreateBroadcastReceiver cReceiver;
	private OnPauseBroadcastReceiver pReceiver;
	private OnResumeBroadcastReceiver rReceiver;
	
	/**
	 * Returns null, so the service cannot be bound and runs only when started.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter cfilter = new IntentFilter();
		cfilter.addAction("com.z012.oncreate");
		// 设置优先级
		cfilter.setPriority(1000);
		cReceiver = new OnCreateBroadcastReceiver();
		// 注册广播
		registerReceiver(cReceiver, cfilter);
		
		IntentFilter rfilter = new IntentFilter();
		rfilter.addAction("com.z012.onresume");
		// 设置优先级
		rfilter.setPriority(1000);
		rReceiver = new OnResumeBroadcastReceiver();
		// 注册广播
		registerReceiver(rReceiver, rfilter);
		
		IntentFilter pfilter = new IntentFilter();
		pfilter.addAction("com.z012.onpause");
		// 设置优先级
		pfilter.setPriority(1000);
		pReceiver = new OnPauseBroadcastReceiver();
		// 注册广播
		registerReceiver(pReceiver, pfilter);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Each receiver is unregistered at most once and its reference is then dropped; the null
		// checks skip any receiver that was never created.
		if (cReceiver != null) {
			unregisterReceiver(cReceiver);
			cReceiver = null;
		}
		if (pReceiver != null) {
			unregisterReceiver(pReceiver);
			pReceiver = null;
		}
		if (rReceiver != null) {
			unregisterReceiver(rReceiver);
			rReceiver = null;
		}
	}

}
