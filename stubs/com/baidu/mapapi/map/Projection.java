// Stand-in for the Baidu map SDK: screen <-> latitude/longitude, a plain linear projection around
// the map's centre (256 px per 360 degrees at zoom 0, doubling per level).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
	private final MapStatus status;
	private final int width;
	private final int height;

	Projection(MapStatus status, int width, int height) {
		this.status = status;
		this.width = width;
		this.height = height;
	}

	private double scale() {
		return 256 * Math.pow(2, status.zoom) / 360;
	}

	public Point toScreenLocation(LatLng ll) {
		int x = (int) Math.round(width / 2.0 + (ll.longitude - status.target.longitude) * scale());
		int y = (int) Math.round(height / 2.0 - (ll.latitude - status.target.latitude) * scale());
		return new Point(x, y);
	}

	public LatLng fromScreenLocation(Point p) {
		return new LatLng(status.target.latitude - (p.y - height / 2.0) / scale(),
				status.target.longitude + (p.x - width / 2.0) / scale());
	}
}
