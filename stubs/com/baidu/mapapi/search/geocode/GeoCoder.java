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

	public void reverseGeoCode(ReverseGeoCodeOption option) {
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
		LatLng p = option.location;
		if (p == null) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			result.location = p;
			result.addressDetail = new ReverseGeoCodeResult.AddressComponent();
			if (p.latitude >= 38.7 && p.latitude <= 40.2 && p.longitude >= 120.9 && p.longitude <= 123.5) {
				String city = SearchData.city();
				result.addressDetail.city = city;
				String name = null;
				double best = Double.MAX_VALUE;
				for (SearchData.Place place : SearchData.places()) {
					double d = SearchData.dist(p, place.location);
					if (d < best) {
						best = d;
						name = place.name;
						result.address = d <= 200 ? place.address : null;
					}
				}
				for (SearchData.Station s : SearchData.stations()) {
					double d = SearchData.dist(p, s.location);
					if (d < best) {
						best = d;
						name = s.name;
						result.address = null;
					}
				}
				if (result.address == null) {
					result.address = city + name + "附近";
				}
			} else {
				result.addressDetail.city = "";
				result.address = "未知地点";
			}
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
