/*
 * Stand-in for the Baidu search SDK (a server), working over the shared data file
 * (stubdata.StubData): a walking route (1.2 m/s).
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;
import com.baidu.mapapi.search.stub.SearchData;

import java.util.List;

/**
 * Builds a walking route: distance sums the steps' rounded polyline lengths; duration divides it
 * by walking speed, so 600 m gives 500 s.
 */
public class WalkingRouteLine extends RouteLine<WalkingRouteLine.WalkingStep> {

	WalkingRouteLine(LatLng from, LatLng to, List<WalkingStep> steps) {
		starting = new RouteNode("起点", from);
		terminal = new RouteNode("终点", to);
		this.steps = steps;
		for (WalkingStep step : steps) {
			distance += step.getDistance();
		}
		duration = (int) Math.round(distance / 1.2);
	}

	public static class WalkingStep extends RouteStep {

		private final RouteNode entrance;
		private final RouteNode exit;
		private final String instructions;

		WalkingStep(RouteNode entrance, RouteNode exit, List<LatLng> wayPoints, String instructions) {
			this.entrance = entrance;
			this.exit = exit;
			this.wayPoints = wayPoints;
			this.distance = (int) Math.round(SearchData.length(wayPoints));
			this.instructions = instructions;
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
	}
}
