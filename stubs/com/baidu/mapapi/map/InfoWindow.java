// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.InfoWindow): a view shown above a point.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public final class InfoWindow {
	final View view;
	final LatLng position;
	final int yOffset; // pixels from the point to the view's bottom edge (negative is up)

	public InfoWindow(View view, LatLng position, int yOffset) {
		this.view = view;
		this.position = position;
		this.yOffset = yOffset;
	}
}
