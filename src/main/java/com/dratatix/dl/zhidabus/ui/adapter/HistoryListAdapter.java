package com.dratatix.dl.zhidabus.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dratatix.dl.zhidabus.model.db.DBHistoryModel;
import com.dratatix.dl.zhidabus.ui.itemview.HistoryItemView;
import com.dratatix.dl.zhidabus.ui.itemview.HistoryItemView_;

import java.util.List;

/**
 * Each row is a HistoryItemView showing one search keyword.
 */
public class HistoryListAdapter extends BaseAdapter {

    Context mContext;
    private List<DBHistoryModel> datas;

    /**
     * Uses the caller's list directly. A later setDatas() clears and refills that same list.
     */
    public HistoryListAdapter(Context context, List<DBHistoryModel> datas) {
        mContext = context;
        this.datas = datas;
    }

    /**
     * Copies the given items into the adapter's list, replacing the old ones.
     */
    public void setDatas(List<DBHistoryModel> data) {
        datas.clear();
        datas.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public DBHistoryModel getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {

        HistoryItemView itemView;
        if (view == null) {
            itemView = HistoryItemView_.build(mContext);
        } else {
            itemView = (HistoryItemView) view;
        }
        itemView.bind(getItem(pos));
        return itemView;
    }

}
