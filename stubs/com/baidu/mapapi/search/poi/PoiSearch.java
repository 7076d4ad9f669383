/*
 * Stand-in for the Baidu search SDK (a server), working over the shared data file
 * (stubdata.StubData): POI search. POIs are the data file's places (type POINT), its bus stations
 * (one per distinct name served by a line with a uid, type BUS_STATION, address = those lines
 * joined with ";") and its bus line directions that have a uid (type BUS_LINE, name "5路(起点-终点)").
 * A keyword matches a name (places also by address); the category words 公交/公交站/车站
 * (stations), 美食/餐厅/饭店 (food places) and 风景/景点/景区 (scenery places) match by type.
 * A line matches when its name is the keyword or the keyword + "路" (else, when no line does,
 * names containing it). City search lists exact names first, then prefixes, parts, other matches.
 * Answers come later on the main thread, one page (pageNum from 0, 10 a page by default); a page
 * past the end is not found, as the SDK answers a search with no POI.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.stub.SearchData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {

	private OnGetPoiSearchResultListener listener;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public void destroy() {
		listener = null;
	}

	public void searchInCity(PoiCitySearchOption option) {
		final String kw = option.keyword == null ? "" : option.keyword.trim();
		String city = option.city == null ? "" : option.city.replace("市", "");
		// by rank: exact name, name prefix, name part, other match
		List<List<PoiInfo>> ranked = new ArrayList<List<PoiInfo>>();
		for (int i = 0; i < 4; i++) {
			ranked.add(new ArrayList<PoiInfo>());
		}
		if (!kw.isEmpty() && SearchData.city().startsWith(city)) {
			List<SearchData.Direction> lines = new ArrayList<SearchData.Direction>();
			for (SearchData.Direction d : SearchData.directions()) {
				if (d.uid != null && (d.name.equalsIgnoreCase(kw) || d.name.equals(kw + "路"))) {
					lines.add(d);
				}
			}
			if (lines.isEmpty()) {
				for (SearchData.Direction d : SearchData.directions()) {
					if (d.uid != null && d.name.toUpperCase().contains(kw.toUpperCase())) {
						lines.add(d);
					}
				}
			}
			for (SearchData.Direction d : lines) {
				ranked.get(0).add(line(d));
			}
			for (SearchData.Place p : SearchData.places()) {
				int r = rank(p.name, kw);
				if (r < 0 && (p.address.contains(kw) || category(kw, p.type))) {
					r = 3;
				}
				if (r >= 0) {
					ranked.get(r).add(place(p));
				}
			}
			for (SearchData.Station s : SearchData.stations()) {
				int r = rank(s.name, kw);
				if (r < 0 && category(kw, "station")) {
					r = 3;
				}
				if (r >= 0) {
					ranked.get(r).add(station(s));
				}
			}
		}
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		for (List<PoiInfo> r : ranked) {
			found.addAll(r);
		}
		deliver(found, 0, 10);
	}

	public void searchNearby(final PoiNearbySearchOption option) {
		String kw = option.keyword == null ? "" : option.keyword.trim();
		final List<PoiInfo> found = new ArrayList<PoiInfo>();
		if (option.location != null && !kw.isEmpty()) {
			for (SearchData.Place p : SearchData.places()) {
				if (p.name.contains(kw) || category(kw, p.type)) {
					found.add(place(p));
				}
			}
			for (SearchData.Station s : SearchData.stations()) {
				if (s.name.contains(kw) || category(kw, "station")) {
					found.add(station(s));
				}
			}
			for (int i = found.size() - 1; i >= 0; i--) {
				if (SearchData.dist(option.location, found.get(i).location) > option.radius) {
					found.remove(i);
				}
			}
			final LatLng c = option.location;
			Collections.sort(found, new Comparator<PoiInfo>() {
				@Override
				public int compare(PoiInfo a, PoiInfo b) {
					return Double.compare(SearchData.dist(c, a.location), SearchData.dist(c, b.location));
				}
			});
		}
		deliver(found, option.pageNum, option.pageCapacity);
	}

	public void searchPoiDetail(PoiDetailSearchOption option) {
		final PoiDetailResult result = new PoiDetailResult();
		result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		for (SearchData.Place p : SearchData.places()) {
			if (p.uid.equals(option.uid)) {
				result.error = SearchResult.ERRORNO.NO_ERROR;
				result.detailUrl = "http://127.0.0.1:" + System.getProperty("busserver.port", "1060")
						+ "/place?uid=" + p.uid;
			}
		}
		SearchData.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetPoiDetailResult(result);
				}
			}
		});
	}

	/** Not found when nothing matches at all, or when the page is past the end (a page with no POI). */
	private void deliver(List<PoiInfo> all, int pageNum, int pageCapacity) {
		final PoiResult result = new PoiResult();
		int from = Math.min(all.size(), pageNum * pageCapacity);
		if (from == all.size()) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			result.pois = new ArrayList<PoiInfo>(all.subList(from, Math.min(all.size(), from + pageCapacity)));
		}
		SearchData.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetPoiResult(result);
				}
			}
		});
	}

	private static int rank(String name, String kw) {
		return name.equals(kw) ? 0 : name.startsWith(kw) ? 1 : name.contains(kw) ? 2 : -1;
	}

	/** Whether the keyword is a category word naming this type (food, scenery, station). */
	private static boolean category(String kw, String type) {
		if ("food".equals(type)) {
			return kw.equals("美食") || kw.equals("餐厅") || kw.equals("饭店");
		} else if ("scenery".equals(type)) {
			return kw.equals("风景") || kw.equals("景点") || kw.equals("景区");
		} else if ("station".equals(type)) {
			return kw.equals("公交") || kw.equals("公交站") || kw.equals("车站");
		}
		return false;
	}

	private static PoiInfo place(SearchData.Place p) {
		PoiInfo poi = new PoiInfo();
		poi.type = PoiInfo.POITYPE.POINT;
		poi.uid = p.uid;
		poi.name = p.name;
		poi.address = p.address;
		poi.phoneNum = p.phone;
		poi.city = SearchData.city();
		poi.location = p.location;
		return poi;
	}

	private static PoiInfo station(SearchData.Station s) {
		PoiInfo poi = new PoiInfo();
		poi.type = PoiInfo.POITYPE.BUS_STATION;
		poi.name = s.name;
		StringBuilder lines = new StringBuilder();
		for (String l : s.lines) {
			lines.append(lines.length() > 0 ? ";" : "").append(l);
		}
		poi.address = lines.toString();
		poi.city = SearchData.city();
		poi.location = s.location;
		return poi;
	}

	private static PoiInfo line(SearchData.Direction d) {
		PoiInfo poi = new PoiInfo();
		poi.type = PoiInfo.POITYPE.BUS_LINE;
		poi.uid = d.uid;
		poi.name = d.title();
		poi.address = d.stationNames.get(0) + "-" + d.stationNames.get(d.stationNames.size() - 1);
		poi.city = SearchData.city();
		poi.location = d.stations.get(0);
		return poi;
	}
}
