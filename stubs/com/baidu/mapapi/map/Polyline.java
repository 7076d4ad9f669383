// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.Polyline): a line through points.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class Polyline extends Overlay {
	private final List<LatLng> points;
	private final int color, width;

	Polyline(PolylineOptions o) {
		points = o.points;
		color = o.color;
		width = o.width;
		zIndex = o.zIndex;
	}

	@Override
	void draw(Canvas canvas, MapView view) {
		// With fewer than two points this draws nothing, while the Baidu SDK throws when such a
		// polyline is added.
		if (points.size() < 2) return;
		Path path = new Path();
		path.moveTo(view.x(points.get(0)), view.y(points.get(0)));
		for (int i = 1; i < points.size(); i++) {
			path.lineTo(view.x(points.get(i)), view.y(points.get(i)));
		}
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setStyle(Paint.Style.STROKE);
		p.setColor(color);
		p.setStrokeWidth(width);
		p.setStrokeCap(Paint.Cap.ROUND);
		p.setStrokeJoin(Paint.Join.ROUND);
		canvas.drawPath(path, p);
	}
}
