// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.BitmapDescriptor): a marker icon. A drawable
// or asset is decoded the first time the map draws it (with the map's context).
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

public final class BitmapDescriptor {
	private Bitmap bitmap;
	private final int resId;
	private final String asset;

	BitmapDescriptor(Bitmap bitmap, int resId, String asset) {
		this.bitmap = bitmap;
		this.resId = resId;
		this.asset = asset;
	}

	/** The icon's bitmap, or null when it has none (the map then draws a dot). */
	Bitmap get(Context context) {
		if (bitmap == null && resId != 0) {
			Drawable d = context.getResources().getDrawable(resId);
			float density = context.getResources().getDisplayMetrics().density;
			int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : Math.round(24 * density);
			int h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : Math.round(24 * density);
			bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			d.setBounds(0, 0, w, h);
			d.draw(new Canvas(bitmap));
		} else if (bitmap == null && asset != null) {
			try (InputStream in = context.getAssets().open(asset)) {
				bitmap = BitmapFactory.decodeStream(in);
			} catch (IOException e) {
				throw new IllegalStateException("missing map icon asset " + asset, e);
			}
		}
		return bitmap;
	}
}
