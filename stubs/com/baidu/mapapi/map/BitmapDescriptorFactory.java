// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.BitmapDescriptorFactory): makes marker icons.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public final class BitmapDescriptorFactory {
	private BitmapDescriptorFactory() {
	}

	/** An icon from a drawable resource. */
	public static BitmapDescriptor fromResource(int resId) {
		return new BitmapDescriptor(null, resId, null);
	}

	/** An icon from an image in the app's assets. */
	public static BitmapDescriptor fromAssetWithDpi(String name) {
		return new BitmapDescriptor(null, 0, name);
	}

	/** An icon drawn from a view at its own wrap-content size. */
	public static BitmapDescriptor fromView(View view) {
		int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(unspecified, unspecified);
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		Bitmap bitmap = null;
		if (view.getMeasuredWidth() > 0 && view.getMeasuredHeight() > 0) {
			bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
			view.draw(new Canvas(bitmap));
		}
		return new BitmapDescriptor(bitmap, 0, null);
	}
}
