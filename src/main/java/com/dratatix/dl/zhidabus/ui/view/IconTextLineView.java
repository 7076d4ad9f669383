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
 * One step of a driving or walking route: an icon, its text and the grey connector below.
 */
@EViewGroup(R.layout.layout_icon_text_line)
public class IconTextLineView extends FrameLayout {

    @ViewById
    ImageView icon;
    @ViewById
    TextView text;

    public IconTextLineView(Context context) {
        super(context);
    }

    public IconTextLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IconTextLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * An icon id of 0 shows the plain dot of an ordinary step.
     */
    public IconTextLineView bind(int iconId, String str) {
        icon.setImageResource(iconId == 0 ? R.drawable.green_round_view : iconId);
        text.setText(str);
        return this;
    }
}
