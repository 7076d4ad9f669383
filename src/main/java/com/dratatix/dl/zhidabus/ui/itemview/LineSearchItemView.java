/*
 * Shows a line-search result row holding only the line name taken from a DBUuidModel; the text
 * view is assigned by LineSearchItemView_.
 */
package com.dratatix.dl.zhidabus.ui.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dratatix.dl.zhidabus.R;
import com.dratatix.dl.zhidabus.model.db.DBUuidModel;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_search_line)
public class LineSearchItemView extends FrameLayout {

    @ViewById
    TextView lineName;

    public LineSearchItemView(Context context) {
        super(context);
    }

    public LineSearchItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineSearchItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Works only after the view has been inflated through LineSearchItemView_, otherwise lineName
     * is null.
     */
    public void bind(DBUuidModel model) {
        lineName.setText(model.getLineName());
    }
}
