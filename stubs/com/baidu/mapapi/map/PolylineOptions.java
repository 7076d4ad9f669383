// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.PolylineOptions).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions extends OverlayOptions {
	List<LatLng> points = new ArrayList<>();
	int color = 0xff000000;
	int width = 5;
	int zIndex;

	/**
	 * Any list is copied; the Baidu SDK throws IllegalArgumentException below two points.
	 */
	public PolylineOptions points(List<LatLng> points) {
		this.points = new ArrayList<>(points);
		return this;
	}

	public PolylineOptions color(int color) {
		this.color = color;
		return this;
	}

	public PolylineOptions width(int width) {
		this.width = width;
		return this;
	}

	public PolylineOptions zIndex(int zIndex) {
		this.zIndex = zIndex;
		return this;
	}

	@Override
	Overlay newOverlay() {
		return new Polyline(this);
	}
}
