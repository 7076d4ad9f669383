/*
 * Stand-in for the Baidu search SDK (a server), working over the shared data file
 * (stubdata.StubData): one direction of a bus line: name "5路(起点-终点)", company, first and last bus (times of
 * day), stations in order, and one step along the route polyline.
 */
package com.baidu.mapapi.search.busline;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.Date;
import java.util.List;

public class BusLineResult extends SearchResult {

	String busLineName;
	String uid;
	String busCompany;
	Date startTime;
	Date endTime;
	List<BusStation> stations;
	List<BusStep> steps;

	public String getBusLineName() {
		return busLineName;
	}

	public String getUid() {
		return uid;
	}

	public String getBusCompany() {
		return busCompany;
	}

	public Date getStartTime() {
		return startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public List<BusStation> getStations() {
		return stations;
	}

	public List<BusStep> getSteps() {
		return steps;
	}

	public static class BusStation extends RouteNode {

		BusStation(String title, LatLng location) {
			super(title, location);
		}
	}

	public static class BusStep extends RouteStep {

		BusStep(List<LatLng> wayPoints, int distance) {
			this.wayPoints = wayPoints;
			this.distance = distance;
		}
	}
}
