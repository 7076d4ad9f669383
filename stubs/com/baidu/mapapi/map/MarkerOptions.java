// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.MarkerOptions).
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {
	LatLng position;
	BitmapDescriptor icon;
	String title;
	Bundle extraInfo;
	int zIndex;
	float anchorX = 0.5f, anchorY = 1f; // the icon's bottom centre sits on the position

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions extraInfo(Bundle extraInfo) {
		this.extraInfo = extraInfo;
		return this;
	}

	public MarkerOptions zIndex(int zIndex) {
		this.zIndex = zIndex;
		return this;
	}

	/** Fraction of the icon's width and height that sits on the position. */
	public MarkerOptions anchor(float x, float y) {
		anchorX = x;
		anchorY = y;
		return this;
	}

	/** Perspective scaling applies to a tilted map; the stand-in map is never tilted. */
	public MarkerOptions perspective(boolean perspective) {
		return this;
	}

	@Override
	Overlay newOverlay() {
		return new Marker(this);
	}
}
