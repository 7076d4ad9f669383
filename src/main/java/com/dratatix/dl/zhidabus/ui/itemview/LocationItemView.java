/*
 * A list row that shows a map search result's name and address in two TextViews.
 */
package com.dratatix.dl.zhidabus.ui.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.dratatix.dl.zhidabus.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_location)
public class LocationItemView extends FrameLayout {

    @ViewById
    TextView locationName;

    @ViewById
    TextView locationAddress;

    public LocationItemView(Context context) {
        super(context);
    }

    public LocationItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LocationItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A null name or address clears that TextView.
     */
    public void bind(PoiInfo poiInfo) {
        // poiInfo itself must not be null; writing "" instead of skipping clears text from a
        // previous result when the row is reused.
        if (poiInfo.name != null) {
            locationName.setText(poiInfo.name);
        } else {
            locationName.setText("");
        }
        if (poiInfo.address != null) {
            locationAddress.setText(poiInfo.address);
        } else {
            locationAddress.setText("");
        }
    }

}
