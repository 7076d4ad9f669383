/*
 * Stand-in for the Baidu search SDK (a server), working over the shared data file
 * (stubdata.StubData): the bus of one ride of a transit route.
 */
package com.baidu.mapapi.search.core;

public class VehicleInfo {

	private final String uid;
	private final String title;
	private final int passStationNum;

	public VehicleInfo(String uid, String title, int passStationNum) {
		this.uid = uid;
		this.title = title;
		this.passStationNum = passStationNum;
	}

	/** The uid of the line direction, for a bus line search. */
	public String getUid() {
		return uid;
	}

	public String getTitle() {
		return title;
	}

	/** Stations from boarding to alighting (alighting counted, boarding not). */
	public int getPassStationNum() {
		return passStationNum;
	}
}
