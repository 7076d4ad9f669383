/*
 * A list row showing one search history keyword: bind sets the keyword of a DBHistoryModel as the
 * text of the history TextView.
 */
package com.dratatix.dl.zhidabus.ui.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dratatix.dl.zhidabus.R;
import com.dratatix.dl.zhidabus.model.db.DBHistoryModel;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * Row for one search keyword. The field is assigned by the generated HistoryItemView_ after it
 * inflates item_history.
 */
@EViewGroup(R.layout.item_history)
public class HistoryItemView extends FrameLayout {

    /**
     * Set by the HistoryItemView_ subclass after inflation; it is null before then, so bind must
     * not be called on a view made with the plain constructors.
     */
    @ViewById
    TextView history;

    public HistoryItemView(Context context) {
        super(context);
    }

    public HistoryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HistoryItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Overwrites the text on every call, so a reused row shows only the latest model's keyword.
     */
    public void bind(DBHistoryModel model) {
        history.setText(model.getKeyword());
    }
}
