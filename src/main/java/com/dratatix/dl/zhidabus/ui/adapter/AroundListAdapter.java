/*
 * Feeds a list of PoiInfo points to a ListView, one AroundItemView per row. setDatas replaces the
 * held items and addDatas appends to them; both print the sizes and call notifyDataSetChanged so
 * the list redraws.
 */
package com.dratatix.dl.zhidabus.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baidu.mapapi.search.core.PoiInfo;
import com.dratatix.dl.zhidabus.ui.itemview.AroundItemView;
import com.dratatix.dl.zhidabus.ui.itemview.AroundItemView_;

import java.util.ArrayList;
import java.util.List;

public class AroundListAdapter extends BaseAdapter {

    Context mContext;
    /**
     * The adapter owns this list: incoming items are added into it, so later changes to the
     * caller's list don't show until the next set or add.
     */
    private List<PoiInfo> datas = new ArrayList<PoiInfo>();

    public AroundListAdapter(Context context) {
        mContext = context;
    }

    public void setDatas(List<PoiInfo> data) {
        datas.clear();
        datas.addAll(data);
        System.out.println("size " + datas.size());
        notifyDataSetChanged();
    }

    public void addDatas(List<PoiInfo> data) {
        System.out.println("before add " + datas.size());
        System.out.println("add " + data.size());
        datas.addAll(data);
        System.out.println("after add " + datas.size());
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public PoiInfo getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {

        AroundItemView itemView;
        // A recycled row view is rebound rather than rebuilt, and bind gets the position as well
        // as the item.
        if (view == null) {
            itemView = AroundItemView_.build(mContext);
        } else {
            itemView = (AroundItemView) view;
        }
        itemView.bind(pos, getItem(pos));
        return itemView;
    }

}
