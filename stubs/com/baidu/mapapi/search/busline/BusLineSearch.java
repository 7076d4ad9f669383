/*
 * Stand-in for the Baidu search SDK (a server), working over the shared data file
 * (stubdata.StubData): bus line search by the uid of a line direction. The answer (stations,
 * times, the route polyline as one step with its length in metres) comes later on the main thread;
 * an unknown uid gives RESULT_NOT_FOUND.
 */
package com.baidu.mapapi.search.busline;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.stub.SearchData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BusLineSearch {

	private OnGetBusLineSearchResultListener listener;

	private BusLineSearch() {
	}

	public static BusLineSearch newInstance() {
		return new BusLineSearch();
	}

	public void setOnGetBusLineSearchResultListener(OnGetBusLineSearchResultListener listener) {
		this.listener = listener;
	}

	public void destroy() {
		listener = null;
	}

	public void searchBusLine(BusLineSearchOption option) {
		final BusLineResult result = new BusLineResult();
		SearchData.Direction d = SearchData.direction(option.uid);
		if (d == null) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			result.uid = d.uid;
			result.busLineName = d.title();
			result.busCompany = d.company;
			SimpleDateFormat hm = new SimpleDateFormat("HH:mm");
			try {
				result.startTime = hm.parse(d.startTime);
				result.endTime = hm.parse(d.endTime);
			} catch (ParseException e) {
				throw new IllegalStateException("bad time in the data file", e);
			}
			result.stations = new ArrayList<BusLineResult.BusStation>();
			for (int i = 0; i < d.stations.size(); i++) {
				result.stations.add(new BusLineResult.BusStation(d.stationNames.get(i), d.stations.get(i)));
			}
			List<LatLng> pts = d.gps.isEmpty() ? d.stations : d.gps;
			result.steps = Collections.singletonList(
					new BusLineResult.BusStep(new ArrayList<LatLng>(pts), (int) Math.round(SearchData.length(pts))));
		}
		SearchData.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetBusLineResult(result);
				}
			}
		});
	}
}
