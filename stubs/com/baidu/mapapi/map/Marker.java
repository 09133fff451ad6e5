// Stand-in for the Baidu map SDK: a marker, shown as an ImageView child of the MapView; tapping it
// calls the map's OnMarkerClickListener.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
	private final LatLng position;
	private int zIndex;

	Marker(BaiduMap map, View view, LatLng position, int zIndex) {
		super(map, view);
		this.position = position;
		this.zIndex = zIndex;
	}

	public LatLng getPosition() {
		return position;
	}

	public int getZIndex() {
		return zIndex;
	}

	/**
	 * Only stored, unlike Baidu, which restacks by it.
	 */
	public void setZIndex(int zIndex) {
		this.zIndex = zIndex;
	}
}
