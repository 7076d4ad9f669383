/*
 * Stand-in for the Baidu search SDK (a server), working over the shared data file
 * (stubdata.StubData): reverse geocoding. A point inside Dalian's box (lat 38.7-40.2,
 * lng 120.9-123.5) gets the data file's city and the address of the nearest place within 200 m,
 * else "<city><nearest place or station>附近"; a point outside gets city "" and "未知地点".
 * The answer comes later on the main thread.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.stub.SearchData;

public class GeoCoder {

	private OnGetGeoCoderResultListener listener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public void destroy() {
		listener = null;
	}

	private static boolean inDalian(LatLng p) {
		return p.latitude >= 38.7 && p.latitude <= 40.2 && p.longitude >= 120.9 && p.longitude <= 123.5;
	}

	/** The address that a reverse geocode of this point gives (the location stand-in's fixes use it too). */
	public static String address(LatLng p) {
		if (!inDalian(p)) {
			return "未知地点";
		}
		String name = null, address = null;
		double best = Double.MAX_VALUE;
		for (SearchData.Place place : SearchData.places()) {
			double d = SearchData.dist(p, place.location);
			if (d < best) {
				best = d;
				name = place.name;
				address = d <= 200 ? place.address : null;
			}
		}
		for (SearchData.Station s : SearchData.stations()) {
			double d = SearchData.dist(p, s.location);
			if (d < best) {
				best = d;
				name = s.name;
				address = null;
			}
		}
		return address != null ? address : SearchData.city() + name + "附近";
	}

	public void reverseGeoCode(ReverseGeoCodeOption option) {
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
		LatLng p = option.location;
		if (p == null) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			result.location = p;
			result.addressDetail = new ReverseGeoCodeResult.AddressComponent();
			result.addressDetail.city = inDalian(p) ? SearchData.city() : "";
			result.address = address(p);
		}
		SearchData.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
	}
}
