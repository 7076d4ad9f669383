package com.dratatix.dl.zhidabus.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.dratatix.dl.zhidabus.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;

/**
 * Vertical connector between two rows of a route's steps. It is green, the bus line colour, until
 * bind() turns it grey for the steps of a driving or walking route.
 */
@EViewGroup(R.layout.layout_icon_line)
public class IconLineView extends FrameLayout {

    @ViewById
    View line;

    @ColorRes(R.color.line_grey)
    int grey;

    public IconLineView(Context context) {
        super(context);
    }

    public IconLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IconLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public IconLineView bind() {
        line.setBackgroundColor(grey);
        return this;
    }
}
