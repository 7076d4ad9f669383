/*
 * Stand-in for the Baidu search SDK (a server): the shared view of the data file
 * (stubdata.StubData) that the search stand-ins answer from, and delivery of answers on the main
 * thread. Bus stations (one per distinct name) and bus line directions come from "lines".
 */
package com.baidu.mapapi.search.stub;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubdata.StubData;

public final class SearchData {

	public static final class Place {
		public String uid, name, address, phone, type;
		public LatLng location;
	}

	public static final class Station {
		public String name;
		public LatLng location;
		/** Names of the lines (with a uid) that stop here, in data order. */
		public List<String> lines = new ArrayList<String>();
	}

	/** One direction of a line. */
	public static final class Direction {
		public String uid, uuid, name, company, startTime, endTime;
		public List<String> stationNames = new ArrayList<String>();
		public List<LatLng> stations = new ArrayList<LatLng>();
		public List<LatLng> gps = new ArrayList<LatLng>();

		/** "5路(起点-终点)". */
		public String title() {
			return name + "(" + stationNames.get(0) + "-" + stationNames.get(stationNames.size() - 1) + ")";
		}

		/** The route polyline from station i to station j (j > i), the stations included. */
		public List<LatLng> path(int i, int j) {
			List<LatLng> pts = new ArrayList<LatLng>();
			pts.add(stations.get(i));
			int a = nearestGps(stations.get(i), 0), b = nearestGps(stations.get(j), Math.max(a, 0));
			if (a >= 0 && b > a) {
				pts.addAll(gps.subList(a, b + 1));
			} else {
				pts.addAll(stations.subList(i + 1, j));
			}
			pts.add(stations.get(j));
			return pts;
		}

		private int nearestGps(LatLng p, int from) {
			int best = -1;
			double d = Double.MAX_VALUE;
			for (int k = from; k < gps.size(); k++) {
				double dk = dist(p, gps.get(k));
				if (dk < d) {
					d = dk;
					best = k;
				}
			}
			return best;
		}
	}

	private static List<Place> places;
	private static List<Station> stations;
	private static List<Direction> directions;

	private SearchData() {
	}

	public static String city() {
		return StubData.get().get("city").getAsString();
	}

	public static synchronized List<Place> places() {
		if (places == null) {
			places = new ArrayList<Place>();
			for (JsonElement e : StubData.get().getAsJsonArray("places")) {
				JsonObject o = e.getAsJsonObject();
				Place p = new Place();
				p.uid = str(o, "uid");
				p.name = str(o, "name");
				p.address = str(o, "address");
				p.phone = str(o, "phone");
				p.type = str(o, "type");
				p.location = latLng(o);
				places.add(p);
			}
		}
		return places;
	}

	/** Every line direction, those without a uid included. */
	public static synchronized List<Direction> directions() {
		if (directions == null) {
			directions = new ArrayList<Direction>();
			for (JsonElement le : StubData.get().getAsJsonArray("lines")) {
				JsonObject line = le.getAsJsonObject();
				for (JsonElement de : line.getAsJsonArray("directions")) {
					JsonObject o = de.getAsJsonObject();
					Direction d = new Direction();
					d.uid = str(o, "uid");
					d.uuid = str(line, "uuid");
					d.name = str(line, "name");
					d.company = str(line, "company");
					d.startTime = str(line, "startTime");
					d.endTime = str(line, "endTime");
					for (JsonElement se : o.getAsJsonArray("stations")) {
						d.stationNames.add(str(se.getAsJsonObject(), "name"));
						d.stations.add(latLng(se.getAsJsonObject()));
					}
					JsonArray gps = o.getAsJsonArray("gps");
					if (gps != null) {
						for (JsonElement g : gps) {
							JsonArray p = g.getAsJsonArray();
							d.gps.add(new LatLng(p.get(0).getAsDouble(), p.get(1).getAsDouble()));
						}
					}
					if (!d.stations.isEmpty()) {
						directions.add(d);
					}
				}
			}
		}
		return directions;
	}

	public static Direction direction(String uid) {
		for (Direction d : directions()) {
			if (uid != null && uid.equals(d.uid)) {
				return d;
			}
		}
		return null;
	}

	/**
	 * One station per distinct name, at its first position in the data; a station that no line
	 * with a uid serves (BRT only) is unknown to Baidu and left out.
	 */
	public static synchronized List<Station> stations() {
		if (stations == null) {
			Map<String, Station> map = new LinkedHashMap<String, Station>();
			for (Direction d : directions()) {
				for (int i = 0; i < d.stations.size(); i++) {
					Station s = map.get(d.stationNames.get(i));
					if (s == null) {
						s = new Station();
						s.name = d.stationNames.get(i);
						s.location = d.stations.get(i);
						map.put(s.name, s);
					}
					if (d.uid != null && !s.lines.contains(d.name)) {
						s.lines.add(d.name);
					}
				}
			}
			stations = new ArrayList<Station>();
			for (Station s : map.values()) {
				if (!s.lines.isEmpty()) {
					stations.add(s);
				}
			}
		}
		return stations;
	}

	public static double dist(LatLng a, LatLng b) {
		return DistanceUtil.getDistance(a, b);
	}

	/** Length in metres of a polyline. */
	public static double length(List<LatLng> pts) {
		double m = 0;
		for (int i = 1; i < pts.size(); i++) {
			m += dist(pts.get(i - 1), pts.get(i));
		}
		return m;
	}

	/** Runs the answer later on the main thread, never inside the caller's request. */
	public static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	private static LatLng latLng(JsonObject o) {
		return new LatLng(o.get("latitude").getAsDouble(), o.get("longitude").getAsDouble());
	}
}
