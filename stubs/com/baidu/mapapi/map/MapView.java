// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.MapView): a plain view that draws what its
// BaiduMap holds (polylines, markers, the my-location dot, the info window) on a plain background,
// in an equirectangular projection around the map status centre, and turns a tap into
// onMarkerClick (the top marker under the finger) or else onMapClick.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MapView extends View {
	private final BaiduMap map = new BaiduMap(this);
	private boolean loadedPosted;
	private float downX, downY;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	/** The stand-in draws no zoom buttons. */
	public void showZoomControls(boolean show) {
	}

	/** The stand-in draws no scale bar. */
	public void showScaleControl(boolean show) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		map.clear();
	}

	/** Pixels per degree of longitude at a zoom level (256 pixels span the globe at zoom 0). */
	static double scale(float zoom) {
		return 256 * Math.pow(2, zoom) / 360;
	}

	private double latScale(LatLng centre, float zoom) {
		return scale(zoom) / Math.cos(Math.toRadians(centre.latitude));
	}

	float x(LatLng p) {
		MapStatus s = map.getMapStatus();
		return (float) (getWidth() / 2.0 + (p.longitude - s.target.longitude) * scale(s.zoom));
	}

	float y(LatLng p) {
		MapStatus s = map.getMapStatus();
		return (float) (getHeight() / 2.0 - (p.latitude - s.target.latitude) * latScale(s.target, s.zoom));
	}

	private LatLng latLng(float x, float y) {
		MapStatus s = map.getMapStatus();
		return new LatLng(s.target.latitude - (y - getHeight() / 2.0) / latScale(s.target, s.zoom),
				s.target.longitude + (x - getWidth() / 2.0) / scale(s.zoom));
	}

	/** Overlays in drawing order: by z-index, then in the order they were added. */
	private List<Overlay> sortedOverlays() {
		List<Overlay> list = new ArrayList<>(map.overlays);
		Collections.sort(list, new Comparator<Overlay>() {
			@Override
			public int compare(Overlay a, Overlay b) {
				return Integer.compare(a.zIndex, b.zIndex);
			}
		});
		return list;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (!loadedPosted) {
			loadedPosted = true;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if (map.onMapLoadedCallback != null) {
						map.onMapLoadedCallback.onMapLoaded();
					}
				}
			});
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(map.mapType == BaiduMap.MAP_TYPE_SATELLITE ? Color.rgb(120, 135, 110) : Color.rgb(242, 239, 233));
		for (Overlay o : sortedOverlays()) {
			o.draw(canvas, this);
		}
		MyLocationData d = map.myLocationData;
		if (map.myLocationEnabled && d != null) {
			LatLng p = new LatLng(d.latitude, d.longitude);
			float density = getResources().getDisplayMetrics().density;
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			// accuracy circle: metres to pixels (one degree of latitude is about 111195 m)
			float r = (float) (d.accuracy / 111195.0 * latScale(map.getMapStatus().target, map.getMapStatus().zoom));
			paint.setColor(Color.argb(50, 30, 120, 240));
			canvas.drawCircle(x(p), y(p), r, paint);
			paint.setColor(Color.WHITE);
			canvas.drawCircle(x(p), y(p), 8 * density, paint);
			paint.setColor(Color.rgb(30, 120, 240));
			canvas.drawCircle(x(p), y(p), 6 * density, paint);
		}
		InfoWindow w = map.infoWindow;
		if (w != null) {
			canvas.save();
			canvas.translate(x(w.position) - w.view.getWidth() / 2f, y(w.position) + w.yOffset - w.view.getHeight());
			w.view.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				return true;
			case MotionEvent.ACTION_UP:
				int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
				if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
					performClick();
					tap(event.getX(), event.getY());
				}
				return true;
			default:
				return true;
		}
	}

	/** The top marker under the point gets the tap; with none there, the map does. */
	private void tap(float x, float y) {
		List<Overlay> list = sortedOverlays();
		for (int i = list.size() - 1; i >= 0; i--) {
			Overlay o = list.get(i);
			if (o instanceof Marker && ((Marker) o).bounds(this).contains(x, y)) {
				if (map.onMarkerClickListener != null) {
					map.onMarkerClickListener.onMarkerClick((Marker) o);
				}
				return;
			}
		}
		if (map.onMapClickListener != null) {
			map.onMapClickListener.onMapClick(latLng(x, y));
		}
	}
}
