/*
 * Stand-in for the Baidu search SDK (a server), working over the shared data file
 * (stubdata.StubData): receiver of bus line search answers.
 */
package com.baidu.mapapi.search.busline;

public interface OnGetBusLineSearchResultListener {

	void onGetBusLineResult(BusLineResult result);
}
