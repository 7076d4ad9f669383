/*
 * Stand-in for the Baidu search SDK (a server), working over the shared data file
 * (stubdata.StubData): a transit route, its steps walking (1.2 m/s) or riding a bus (20 km/h).
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;
import com.baidu.mapapi.search.core.VehicleInfo;
import com.baidu.mapapi.search.stub.SearchData;

import java.util.List;

/**
 * Builds a transit route: distance sums the steps' rounded polyline lengths; duration adds each
 * step's time, walking at walking speed and every other type, subway too, at bus speed.
 */
public class TransitRouteLine extends RouteLine<TransitRouteLine.TransitStep> {

	TransitRouteLine(LatLng from, LatLng to, List<TransitStep> steps) {
		starting = new RouteNode("起点", from);
		terminal = new RouteNode("终点", to);
		this.steps = steps;
		double seconds = 0;
		for (TransitStep step : steps) {
			distance += step.getDistance();
			seconds += step.getDistance() / (step.type == TransitStep.TransitRouteStepType.WAKLING ? 1.2 : 20 / 3.6);
		}
		duration = (int) Math.round(seconds);
	}

	public static class TransitStep extends RouteStep {

		public enum TransitRouteStepType {
			BUSLINE, SUBWAY, WAKLING
		}

		private final TransitRouteStepType type;
		private final RouteNode entrance;
		private final RouteNode exit;
		private final String instructions;
		private final VehicleInfo vehicleInfo;

		TransitStep(TransitRouteStepType type, RouteNode entrance, RouteNode exit, List<LatLng> wayPoints,
				String instructions, VehicleInfo vehicleInfo) {
			this.type = type;
			this.entrance = entrance;
			this.exit = exit;
			this.wayPoints = wayPoints;
			this.distance = (int) Math.round(SearchData.length(wayPoints));
			this.instructions = instructions;
			this.vehicleInfo = vehicleInfo;
		}

		public TransitRouteStepType getStepType() {
			return type;
		}

		public RouteNode getEntrance() {
			return entrance;
		}

		public RouteNode getExit() {
			return exit;
		}

		public String getInstructions() {
			return instructions;
		}

		public VehicleInfo getVehicleInfo() {
			return vehicleInfo;
		}
	}
}
