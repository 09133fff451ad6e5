// Stand-in for the Baidu map SDK: the map view, a plain FrameLayout without tiles. Markers and the
// info window are its children, placed at their points (bottom centre) by the map's projection.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {
	private final BaiduMap map;

	/**
	 * options is ignored here, whereas the Baidu MapView takes its initial status and controls
	 * from it.
	 */
	public MapView(Context context, BaiduMapOptions options) {
		super(context);
		map = new BaiduMap(this);
	}

	public BaiduMap getMap() {
		return map;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		Projection projection = map.getProjection();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			LatLng ll = map.positions.get(child);
			if (ll == null) {
				child.layout(0, 0, w, h);
				continue;
			}
			Point p = projection.toScreenLocation(ll);
			child.layout(p.x - w / 2, p.y - h, p.x - w / 2 + w, p.y);
		}
	}
}
