// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.MapStatusUpdate): a change of centre and/or
// zoom, made by MapStatusUpdateFactory and applied by BaiduMap.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {
	final LatLng target;        // new centre, or null to keep it
	final Float zoom;           // new zoom, or null to keep it
	final float zoomBy;         // added to the zoom
	final LatLngBounds bounds;  // fit these bounds into the view

	MapStatusUpdate(LatLng target, Float zoom, float zoomBy, LatLngBounds bounds) {
		this.target = target;
		this.zoom = zoom;
		this.zoomBy = zoomBy;
		this.bounds = bounds;
	}

	/** The status this update leads to from {@code cur} in a view of w x h pixels (zoom not yet clamped). */
	MapStatus apply(MapStatus cur, int w, int h) {
		LatLng t = target != null ? target : cur.target;
		float z = (zoom != null ? zoom : cur.zoom) + zoomBy;
		if (bounds != null) {
			t = bounds.getCenter();
			double dLng = bounds.northeast.longitude - bounds.southwest.longitude;
			double dLat = bounds.northeast.latitude - bounds.southwest.latitude;
			if (w > 0 && h > 0 && (dLng > 0 || dLat > 0)) {
				// pixels per degree of longitude at zoom z is MapView.scale(z); fit both spans with a 10% margin
				double cos = Math.cos(Math.toRadians(t.latitude));
				double perDeg = Math.min(dLng > 0 ? 0.9 * w / dLng : Double.MAX_VALUE,
						dLat > 0 ? 0.9 * h * cos / dLat : Double.MAX_VALUE);
				z = (float) (Math.log(perDeg / MapView.scale(0)) / Math.log(2));
			}
		}
		return new MapStatus(t, z);
	}
}
