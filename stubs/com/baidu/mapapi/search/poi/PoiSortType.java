/*
 * Stand-in for the Baidu search SDK (a server), working over the shared data file
 * (stubdata.StubData): the order of a nearby search (answers always come nearest first).
 */
package com.baidu.mapapi.search.poi;

public enum PoiSortType {
	distance_from_near_to_far
}
