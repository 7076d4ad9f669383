/*
 * Shows a list of POI search results in an AdapterView. The count and items come straight from the
 * list given to the constructor. getView reuses the row it is handed, or builds one through
 * LocationItemView_.build, then binds that position's PoiInfo to it.
 */
package com.dratatix.dl.zhidabus.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baidu.mapapi.search.core.PoiInfo;
import com.dratatix.dl.zhidabus.ui.itemview.LocationItemView;
import com.dratatix.dl.zhidabus.ui.itemview.LocationItemView_;

import java.util.List;

/**
 * Each row is a LocationItemView bound to one POI search result.
 */
public class LocationListAdapter extends BaseAdapter {

    /**
     * Used only to build new row views in getView.
     */
    Context mContext;
    /**
     * The adapter shares this list with the caller, and nothing here calls notifyDataSetChanged. A
     * change to the list only reaches the screen when the caller notifies the adapter.
     */
    private List<PoiInfo> datas;

    /**
     * Uses the caller's list directly.
     */
    public LocationListAdapter(Context context, List<PoiInfo> datas) {
        mContext = context;
        this.datas = datas;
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
        // The id is just the position, so ids stay stable only while the list keeps its order.
        return position;
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {

        LocationItemView itemView;
        // The cast in the else branch holds because every row this adapter returns is a
        // LocationItemView.
        if (view == null) {
            itemView = LocationItemView_.build(mContext);
        } else {
            itemView = (LocationItemView) view;
        }
        // Binding runs on every call, reused or new, so a recycled row never keeps the text of the
        // item it last showed.
        itemView.bind(getItem(pos));
        return itemView;
    }

}
