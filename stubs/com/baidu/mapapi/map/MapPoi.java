// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.MapPoi): a POI label on the base map. The
// stand-in draws no base-map POIs, so none is ever handed to onMapPoiClick.
package com.baidu.mapapi.map;

public final class MapPoi {
	private MapPoi() {
	}
}
