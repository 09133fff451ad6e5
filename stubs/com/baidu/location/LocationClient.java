// Stand-in for the Baidu location SDK: reports the last location Android's LocationManager knows
// (coordinates as Android gives them, not converted), or TypeServerError when there is none, to
// the registered listeners on the main thread, on start() and requestLocation().
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	/**
	 * Gives one result only, unlike the Baidu client, which repeats fixes every scan span of 1000
	 * ms or more; here nothing follows until requestLocation.
	 */
	public void start() {
		started = true;
		requestLocation();
	}

	public void stop() {
		started = false;
	}

	public void requestLocation() {
		if (!started) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				BDLocation location = lastLocation();
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
					l.onReceiveLocation(location);
				}
			}
		});
	}

	private BDLocation lastLocation() {
		// 按定位模式选择 Android 定位源
		String[] providers;
		if (option.mode == LocationClientOption.LocationMode.Battery_Saving) {
			providers = new String[] { LocationManager.NETWORK_PROVIDER };
		} else if (option.mode == LocationClientOption.LocationMode.Device_Sensors) {
			providers = new String[] { LocationManager.GPS_PROVIDER };
		} else {
			providers = new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };
		}
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : providers) {
			Location loc = null;
			try {
				loc = lm.getLastKnownLocation(provider);
			} catch (Exception e) {
				// 无权限或无此定位源
			}
			if (loc != null) {
				int type = LocationManager.GPS_PROVIDER.equals(provider) ? BDLocation.TypeGpsLocation
						: BDLocation.TypeNetWorkLocation;
				return new BDLocation(type, loc.getLatitude(), loc.getLongitude());
			}
		}
		return new BDLocation(BDLocation.TypeServerError, 0, 0);
	}
}
