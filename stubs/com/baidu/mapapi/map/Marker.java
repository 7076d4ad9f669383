// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.Marker): an icon at a point.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
	private final LatLng position;
	private final BitmapDescriptor icon;
	private final String title;
	private final Bundle extraInfo;
	private final float anchorX, anchorY;

	Marker(MarkerOptions o) {
		position = o.position;
		icon = o.icon;
		title = o.title;
		extraInfo = o.extraInfo;
		anchorX = o.anchorX;
		anchorY = o.anchorY;
		zIndex = o.zIndex;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}

	/** Where the icon is drawn on the view (a dot of 16 dp when there is no icon bitmap). */
	RectF bounds(MapView view) {
		Bitmap b = icon != null ? icon.get(view.getContext()) : null;
		float d = view.getResources().getDisplayMetrics().density;
		float w = b != null ? b.getWidth() : 16 * d, h = b != null ? b.getHeight() : 16 * d;
		float x = view.x(position) - anchorX * w, y = view.y(position) - anchorY * h;
		return new RectF(x, y, x + w, y + h);
	}

	@Override
	void draw(Canvas canvas, MapView view) {
		RectF r = bounds(view);
		Bitmap b = icon != null ? icon.get(view.getContext()) : null;
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		if (b != null) {
			canvas.drawBitmap(b, r.left, r.top, p);
		} else {
			// A marker with no icon is drawn here as a red dot, while the Baidu SDK throws when a
			// marker without an icon is added.
			p.setColor(Color.rgb(230, 60, 50));
			canvas.drawCircle(r.centerX(), r.centerY(), r.width() / 2, p);
		}
	}
}
