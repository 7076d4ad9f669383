package com.dratatix.dl.zhidabus.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dratatix.dl.zhidabus.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * Info window over a station marker: the station name followed by its arrival text.
 */
@EViewGroup(R.layout.layout_info_window)
public class InfoWindowView extends FrameLayout {

    @ViewById
    TextView name;

    public InfoWindowView(Context context) {
        super(context);
    }

    public InfoWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InfoWindowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * detail is the text of the bus positions (" | 3站后到站"), or null before any bus position has
     * arrived.
     */
    public InfoWindowView bind(String title, String detail) {
        name.setText(detail == null ? title : title + detail);
        return this;
    }
}
