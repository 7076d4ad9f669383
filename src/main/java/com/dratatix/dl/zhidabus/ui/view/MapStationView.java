/*
 * Station marker view whose layout is inflated, and whose index field is filled, by the
 * MapStationView_ subclass; bind writes a number into that field.
 */
package com.dratatix.dl.zhidabus.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dratatix.dl.zhidabus.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * Station marker on the map: the station's number on the station icon.
 */
@EViewGroup(R.layout.layout_map_station)
public class MapStationView extends FrameLayout {

    /**
     * Filled by MapStationView_ after inflation and null until then.
     */
    @ViewById
    TextView index;

    public MapStationView(Context context) {
        super(context);
    }

    public MapStationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapStationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Shows number as decimal text, so 12 becomes "12"; it returns this so the call can be chained
     * after build.
     */
    public MapStationView bind(int number) {
        index.setText(String.valueOf(number));
        return this;
    }
}
