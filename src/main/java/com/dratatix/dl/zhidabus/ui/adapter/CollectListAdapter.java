/*
 * Backs a list widget with saved-route records, keeping its own list, which setDatas refills, and
 * turning each row into a bound CollectItemView. getView reuses the recycled view when one is
 * given, builds a new one otherwise, and then binds the record at that position.
 */
package com.dratatix.dl.zhidabus.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dratatix.dl.zhidabus.model.db.DBCollectModel;
import com.dratatix.dl.zhidabus.ui.itemview.CollectItemView;
import com.dratatix.dl.zhidabus.ui.itemview.CollectItemView_;

import java.util.ArrayList;
import java.util.List;

/**
 * Each row is a CollectItemView bound to one saved route.
 */
public class CollectListAdapter extends BaseAdapter {

    Context mContext;
    /**
     * Starts empty, so getCount is 0 until setDatas is called, and a caller's list is never held
     * here.
     */
    private List<DBCollectModel> datas = new ArrayList<DBCollectModel>();

    public CollectListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Copies the given items into the adapter's own list, replacing the old ones.
     */
    public void setDatas(List<DBCollectModel> data) {
        datas.clear();
        datas.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public DBCollectModel getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so after setDatas the same id can refer to a different
        // record.
        return position;
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {

        CollectItemView itemView;
        if (view == null) {
            itemView = CollectItemView_.build(mContext);
        } else {
            itemView = (CollectItemView) view;
        }
        itemView.bind(getItem(pos));
        return itemView;
    }

}
