/*
 * Backs a list widget with line records, drawing each row as a LineItemView that gets the
 * adapter's styleId, its position and its record. The adapter keeps the caller's list without
 * copying and has no setter, so changes go through that list, followed by a notifyDataSetChanged
 * call from the caller.
 */
package com.dratatix.dl.zhidabus.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dratatix.dl.zhidabus.model.db.LineModel;
import com.dratatix.dl.zhidabus.ui.itemview.LineItemView;
import com.dratatix.dl.zhidabus.ui.itemview.LineItemView_;

import java.util.List;

/**
 * Each row is a LineItemView drawn in the colour theme styleId (0 to 4, see ThemeManager).
 */
public class LineListAdapter extends BaseAdapter {

    Context mContext;
    private List<LineModel> datas;
    private int styleId;

    /**
     * Uses the caller's list directly.
     */
    public LineListAdapter(Context context, List<LineModel> datas, int styleId) {
        mContext = context;
        this.datas = datas;
        this.styleId = styleId;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public LineModel getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {

        LineItemView itemView;
        if (view == null) {
            itemView = LineItemView_.build(mContext);
        } else {
            itemView = (LineItemView) view;
        }
        // Binding runs on every call, so a recycled view shows the record at pos rather than its
        // previous one.
        itemView.bind(styleId, pos, getItem(pos));
        return itemView;
    }

}
