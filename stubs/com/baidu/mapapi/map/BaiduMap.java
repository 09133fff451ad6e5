// Stand-in for the Baidu map SDK: the map controller. It keeps the status, the overlays and the
// info window in memory and shows them as child views of its MapView (no tiles, no network).
package com.baidu.mapapi.map;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BaiduMap {
	private final MapView mapView;
	// 默认中心与缩放
	private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12);
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	// 子视图对应的经纬度，MapView 布局时使用
	final HashMap<View, LatLng> positions = new HashMap<View, LatLng>();
	private OnMarkerClickListener markerClickListener;
	private FrameLayout infoWindowView;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public void setMapStatus(MapStatusUpdate update) {
		status = update.status;
		mapView.requestLayout();
	}

	public Projection getProjection() {
		return new Projection(status, mapView.getWidth(), mapView.getHeight());
	}

	public Overlay addOverlay(OverlayOptions options) {
		// Only MarkerOptions work: other options throw ClassCastException here, while the Baidu
		// SDK also draws polylines, polygons, circles and text from their own options.
		MarkerOptions o = (MarkerOptions) options;
		ImageView icon = new ImageView(mapView.getContext());
		if (o.icon != null) {
			icon.setImageBitmap(o.icon.bitmap);
		}
		final Marker marker = new Marker(this, icon, o.position, o.zIndex);
		icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (markerClickListener != null) {
					markerClickListener.onMarkerClick(marker);
				}
			}
		});
		overlays.add(marker);
		positions.put(icon, o.position);
		// Children draw in the order they were added, so zIndex has no effect here, unlike the
		// Baidu map, which stacks markers by zIndex.
		mapView.addView(icon, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		return marker;
	}

	void removeOverlay(Overlay overlay) {
		overlays.remove(overlay);
		positions.remove(overlay.view);
		mapView.removeView(overlay.view);
	}

	public void showInfoWindow(final InfoWindow window) {
		hideInfoWindow();
		// 外包一层，点击时回调 onInfoWindowClick
		FrameLayout frame = new FrameLayout(mapView.getContext());
		frame.addView(window.view);
		frame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (window.listener != null) {
					window.listener.onInfoWindowClick();
				}
			}
		});
		infoWindowView = frame;
		positions.put(frame, window.position);
		mapView.addView(frame, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
	}

	public void hideInfoWindow() {
		if (infoWindowView != null) {
			positions.remove(infoWindowView);
			mapView.removeView(infoWindowView);
			// 释放内容视图，以便再次显示
			infoWindowView.removeAllViews();
			infoWindowView = null;
		}
	}

	// 清除所有覆盖物及弹出框
	public void clear() {
		hideInfoWindow();
		for (Overlay o : new ArrayList<Overlay>(overlays)) {
			removeOverlay(o);
		}
	}
}
