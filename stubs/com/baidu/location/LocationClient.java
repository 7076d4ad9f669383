// Stand-in for the Baidu location SDK (com.baidu.location.LocationClient): a device that reports its
// position. The position is the system property stub.location ("lat,lng"), else the data file's
// "device" entry (read again for each fix). The device entry's fix carries that entry's address, a
// fix from the setting the address the reverse-geocode stand-in gives (GeoCoder.address). Fixes are
// posted to the main thread on start(), every scan span while started, and on requestLocation().
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import stubdata.StubData;

public class LocationClient {
	private static final float ACCURACY_METRES = 20f; // the stand-in device's fix accuracy

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable periodic = new Runnable() {
		@Override
		public void run() {
			deliver();
			if (started && option.scanSpan > 0) handler.postDelayed(this, option.scanSpan);
		}
	};

	private final Runnable once = new Runnable() {
		@Override
		public void run() {
			deliver();
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (started) return;
		started = true;
		handler.post(periodic);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(periodic);
		handler.removeCallbacks(once);
	}

	public void requestLocation() {
		if (started) handler.post(once);
	}

	private void deliver() {
		if (!started) return;
		JsonObject device = StubData.get().getAsJsonObject("device");
		double lat, lng;
		String address;
		String prop = System.getProperty("stub.location");
		if (prop != null && prop.contains(",")) {
			String[] parts = prop.split(",");
			lat = Double.parseDouble(parts[0].trim());
			lng = Double.parseDouble(parts[1].trim());
			address = GeoCoder.address(new LatLng(lat, lng));
		} else {
			lat = device.get("latitude").getAsDouble();
			lng = device.get("longitude").getAsDouble();
			address = device.has("address") ? device.get("address").getAsString() : null;
		}
		BDLocation location = new BDLocation(lat, lng, ACCURACY_METRES, option.needAddress ? address : null);
		for (BDLocationListener l : new ArrayList<>(listeners)) {
			l.onReceiveLocation(location);
		}
	}
}
