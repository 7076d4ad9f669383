/*
 * Renders a bus-line row with the line's name and detail, colouring it from ThemeManager. The
 * theme index and the row position modulo 5 select the top and bottom backgrounds and the detail
 * text colour, so rows repeat every five items.
 */
package com.dratatix.dl.zhidabus.ui.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratatix.dl.zhidabus.R;
import com.dratatix.dl.zhidabus.manager.ThemeManager;
import com.dratatix.dl.zhidabus.model.db.LineModel;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_line)
public class LineItemView extends FrameLayout {

    @ViewById
    RelativeLayout layout2;
    @ViewById
    RelativeLayout layout1;
    @ViewById
    RelativeLayout item;
    @ViewById
    TextView lineDetail;
    @ViewById
    TextView lineName;

    public LineItemView(Context context) {
        super(context);
    }

    public LineItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Needs the views already assigned through LineItemView_.
     */
    public void bind(int theme, int position, LineModel model) {
        lineName.setText(model.name);
        lineDetail.setText(model.detail);

        // Position 7 gives scheme 2, the same as position 2. A negative position would give a
        // negative index here.
        int i = position % 5;
        int top = ThemeManager.getInstance().getTop(theme, i);
        int bottom = ThemeManager.getInstance().getBottom(theme, i);
        // Treated as a colour value, not a resource id, since it goes straight to setTextColor.
        int color = ThemeManager.getInstance().getColor(theme, i);

        layout1.setBackgroundResource(top);
        layout2.setBackgroundResource(bottom);
        lineDetail.setTextColor(color);
    }
}
