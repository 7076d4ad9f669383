/*
 * Stand-in for the Baidu search SDK (a server), working over the shared data file
 * (stubdata.StubData): route plans between two points, answered later on the main thread.
 * Transit: start and end under 500 m apart give ST_EN_TOO_NEAR. Otherwise one plan per line
 * direction (with a uid) that stops within 1000 m of the start and, later, within 1000 m of the
 * end (the quickest such pair of stations); when no line does, two rides joined at stations at
 * most 300 m apart. Steps: "步行N米,到达<station>", "乘坐5路,经过3站,到达<station>",
 * "步行N米,到达终点". Plans come quickest first; none gives RESULT_NOT_FOUND.
 * Driving and walking: one straight step, "向东北行驶N米,到达终点" / "步行N米,到达终点".
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.core.VehicleInfo;
import com.baidu.mapapi.search.route.TransitRouteLine.TransitStep;
import com.baidu.mapapi.search.stub.SearchData;
import com.baidu.mapapi.search.stub.SearchData.Direction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RoutePlanSearch {

	private static final double WALK = 1.2, BUS = 20 / 3.6, NEAR = 1000, TRANSFER = 300;

	private OnGetRoutePlanResultListener listener;

	private RoutePlanSearch() {
	}

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	public void destroy() {
		listener = null;
	}

	public void transitSearch(TransitRoutePlanOption option) {
		final TransitRouteResult result = new TransitRouteResult();
		LatLng s = location(option.from), e = location(option.to);
		if (s == null || e == null) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else if (SearchData.dist(s, e) < 500) {
			result.error = SearchResult.ERRORNO.ST_EN_TOO_NEAR;
		} else {
			result.lines = transit(s, e);
			if (result.lines.isEmpty()) {
				result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
			}
		}
		SearchData.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetTransitRouteResult(result);
				}
			}
		});
	}

	public void drivingSearch(DrivingRoutePlanOption option) {
		final DrivingRouteResult result = new DrivingRouteResult();
		LatLng s = location(option.from), e = location(option.to);
		if (s == null || e == null) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			List<LatLng> pts = Arrays.asList(s, e);
			String text = "向" + heading(s, e) + "行驶" + metres(pts) + "米,到达终点";
			result.lines = Collections.singletonList(new DrivingRouteLine(s, e, Collections.singletonList(
					new DrivingRouteLine.DrivingStep(new RouteNode("起点", s), new RouteNode("终点", e), pts, text))));
		}
		SearchData.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetDrivingRouteResult(result);
				}
			}
		});
	}

	public void walkingSearch(WalkingRoutePlanOption option) {
		final WalkingRouteResult result = new WalkingRouteResult();
		LatLng s = location(option.from), e = location(option.to);
		if (s == null || e == null) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			List<LatLng> pts = Arrays.asList(s, e);
			String text = "步行" + metres(pts) + "米,到达终点";
			result.lines = Collections.singletonList(new WalkingRouteLine(s, e, Collections.singletonList(
					new WalkingRouteLine.WalkingStep(new RouteNode("起点", s), new RouteNode("终点", e), pts, text))));
		}
		SearchData.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetWalkingRouteResult(result);
				}
			}
		});
	}

	private static LatLng location(PlanNode node) {
		return node == null ? null : node.location;
	}

	private static List<TransitRouteLine> transit(LatLng s, LatLng e) {
		List<Direction> dirs = new ArrayList<Direction>();
		for (Direction d : SearchData.directions()) {
			if (d.uid != null) {
				dirs.add(d);
			}
		}
		List<TransitRouteLine> plans = new ArrayList<TransitRouteLine>();
		// one ride: the quickest boarding/alighting pair of each direction
		for (Direction d : dirs) {
			int bi = -1, bj = -1;
			double best = Double.MAX_VALUE;
			for (int i = 0; i < d.stations.size(); i++) {
				double walkIn = SearchData.dist(s, d.stations.get(i));
				for (int j = i + 1; walkIn <= NEAR && j < d.stations.size(); j++) {
					double walkOut = SearchData.dist(d.stations.get(j), e);
					double t = (walkIn + walkOut) / WALK + chord(d, i, j) / BUS;
					if (walkOut <= NEAR && t < best) {
						best = t;
						bi = i;
						bj = j;
					}
				}
			}
			if (bi >= 0) {
				List<TransitStep> steps = new ArrayList<TransitStep>();
				walk(steps, s, "起点", d.stations.get(bi), d.stationNames.get(bi));
				ride(steps, d, bi, bj);
				walk(steps, d.stations.get(bj), d.stationNames.get(bj), e, "终点");
				plans.add(new TransitRouteLine(s, e, steps));
			}
		}
		// two rides, when no line goes the whole way
		if (plans.isEmpty()) {
			for (Direction a : dirs) {
				int i = nearest(a, s);
				if (i < 0) {
					continue;
				}
				for (Direction b : dirs) {
					int j = nearest(b, e);
					if (j < 0 || b.uuid.equals(a.uuid)) {
						continue;
					}
					int bk = -1, bm = -1;
					double best = Double.MAX_VALUE;
					for (int k = i + 1; k < a.stations.size(); k++) {
						for (int m = 0; m < j; m++) {
							double w = SearchData.dist(a.stations.get(k), b.stations.get(m));
							double t = w / WALK + chord(a, i, k) / BUS + chord(b, m, j) / BUS;
							if (w <= TRANSFER && t < best) {
								best = t;
								bk = k;
								bm = m;
							}
						}
					}
					if (bk >= 0) {
						List<TransitStep> steps = new ArrayList<TransitStep>();
						walk(steps, s, "起点", a.stations.get(i), a.stationNames.get(i));
						ride(steps, a, i, bk);
						walk(steps, a.stations.get(bk), a.stationNames.get(bk), b.stations.get(bm), b.stationNames.get(bm));
						ride(steps, b, bm, j);
						walk(steps, b.stations.get(j), b.stationNames.get(j), e, "终点");
						plans.add(new TransitRouteLine(s, e, steps));
					}
				}
			}
		}
		Collections.sort(plans, new Comparator<TransitRouteLine>() {
			@Override
			public int compare(TransitRouteLine x, TransitRouteLine y) {
				return x.getDuration() - y.getDuration();
			}
		});
		return plans;
	}

	/** The station of d nearest to p, if within NEAR, else -1. */
	private static int nearest(Direction d, LatLng p) {
		int best = -1;
		double bd = NEAR;
		for (int i = 0; i < d.stations.size(); i++) {
			double di = SearchData.dist(p, d.stations.get(i));
			if (di <= bd) {
				bd = di;
				best = i;
			}
		}
		return best;
	}

	/** Metres from station i to station j of d, station to station. */
	private static double chord(Direction d, int i, int j) {
		return SearchData.length(d.stations.subList(i, j + 1));
	}

	/** A walking step, left out when it is shorter than a metre. */
	private static void walk(List<TransitStep> steps, LatLng from, String fromName, LatLng to, String toName) {
		List<LatLng> pts = Arrays.asList(from, to);
		int m = metres(pts);
		if (m > 0) {
			steps.add(new TransitStep(TransitStep.TransitRouteStepType.WAKLING, new RouteNode(fromName, from),
					new RouteNode(toName, to), pts, "步行" + m + "米,到达" + toName, null));
		}
	}

	private static void ride(List<TransitStep> steps, Direction d, int i, int j) {
		steps.add(new TransitStep(TransitStep.TransitRouteStepType.BUSLINE,
				new RouteNode(d.stationNames.get(i), d.stations.get(i)),
				new RouteNode(d.stationNames.get(j), d.stations.get(j)), d.path(i, j),
				"乘坐" + d.name + ",经过" + (j - i) + "站,到达" + d.stationNames.get(j),
				new VehicleInfo(d.uid, d.name, j - i)));
	}

	private static int metres(List<LatLng> pts) {
		return (int) Math.round(SearchData.length(pts));
	}

	/** The compass direction from a to b, in eight sectors. */
	private static String heading(LatLng a, LatLng b) {
		double dx = (b.longitude - a.longitude) * Math.cos(Math.toRadians(a.latitude));
		double dy = b.latitude - a.latitude;
		int sector = (int) Math.round(Math.toDegrees(Math.atan2(dy, dx)) / 45);
		return new String[] {"西", "西南", "南", "东南", "东", "东北", "北", "西北", "西"}[sector + 4];
	}
}
