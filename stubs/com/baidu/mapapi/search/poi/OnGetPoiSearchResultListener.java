/*
 * Stand-in for the Baidu search SDK (a server), working over the shared data file
 * (stubdata.StubData): receiver of POI search answers.
 */
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {

	void onGetPoiResult(PoiResult result);

	void onGetPoiDetailResult(PoiDetailResult result);
}
