// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.Overlay): something drawn on the map.
package com.baidu.mapapi.map;

import android.graphics.Canvas;

public abstract class Overlay {
	BaiduMap map;
	int zIndex;

	public void remove() {
		if (map != null) {
			map.removeOverlay(this);
			map = null;
		}
	}

	public void setZIndex(int zIndex) {
		this.zIndex = zIndex;
		if (map != null) map.changed();
	}

	public int getZIndex() {
		return zIndex;
	}

	abstract void draw(Canvas canvas, MapView view);
}
