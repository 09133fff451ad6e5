// Stand-in for the Baidu map SDK: something drawn on the map, here a child view of the MapView.
package com.baidu.mapapi.map;

import android.view.View;

public class Overlay {
	final BaiduMap map;
	final View view;

	Overlay(BaiduMap map, View view) {
		this.map = map;
		this.view = view;
	}

	public boolean isVisible() {
		return view.getVisibility() == View.VISIBLE;
	}

	// 从地图上移除
	public void remove() {
		map.removeOverlay(this);
	}
}
