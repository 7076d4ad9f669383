package com.dratatix.dl.zhidabus.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratatix.dl.zhidabus.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * One row of a route's steps: an icon and its text.
 */
@EViewGroup(R.layout.layout_icon_text)
public class IconTextView extends FrameLayout {

    @ViewById
    ImageView icon;
    @ViewById
    TextView text;

    public IconTextView(Context context) {
        super(context);
    }

    public IconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IconTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * An icon id of 0 shows the plain dot of an ordinary step.
     */
    public IconTextView bind(int iconId, String str) {
        icon.setImageResource(iconId == 0 ? R.drawable.green_round_view : iconId);
        text.setText(str);
        return this;
    }

    /**
     * Marks the row as the end of the route.
     */
    public IconTextView setEndView() {
        icon.setImageResource(R.drawable.ico_stop);
        return this;
    }
}
