// Stand-in for the Baidu location SDK: one location result (no reverse geocoding, so no address).
package com.baidu.location;

public class BDLocation {
	/**
	 * Values differ from the Baidu SDK's own codes (61, 161, 167).
	 */
	public static final int TypeGpsLocation = 1;
	public static final int TypeNetWorkLocation = 2;
	// 无可用位置
	public static final int TypeServerError = 3;

	private final int locType;
	private final double latitude;
	private final double longitude;

	BDLocation(int locType, double latitude, double longitude) {
		this.locType = locType;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getAddrStr() {
		return null;
	}
}
