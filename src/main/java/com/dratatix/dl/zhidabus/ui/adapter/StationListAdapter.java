/*
 * Shows a list of stations in an AdapterView, backed by the list passed in at construction.
 * getView reuses the row it is handed or builds one through StationItemView_.build. It then passes
 * both the position and the station to bind, so the row can draw itself according to where it sits
 * in the list.
 */
package com.dratatix.dl.zhidabus.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dratatix.dl.zhidabus.model.db.DBStationModel;
import com.dratatix.dl.zhidabus.ui.itemview.StationItemView;
import com.dratatix.dl.zhidabus.ui.itemview.StationItemView_;

import java.util.List;

/**
 * Each row is a StationItemView bound to one station and its position.
 */
public class StationListAdapter extends BaseAdapter {

    /**
     * Needed only when getView has to build a new row.
     */
    Context mContext;
    private List<DBStationModel> datas;

    /**
     * Uses the caller's list directly, so the caller and the adapter share it.
     */
    public StationListAdapter(Context context, List<DBStationModel> datas) {
        mContext = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // The count is read live from the shared list, so items the caller adds show up after the
        // next notifyDataSetChanged.
        return datas.size();
    }

    @Override
    public DBStationModel getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so it identifies a row and not a station.
        return position;
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {

        StationItemView itemView;
        if (view == null) {
            itemView = StationItemView_.build(mContext);
        } else {
            // Safe to cast because this adapter only ever hands out StationItemView rows.
            itemView = (StationItemView) view;
        }
        // The position is passed along with the model because the row may look different depending
        // on its index, for example at the first or last stop.
        itemView.bind(pos, getItem(pos));
        return itemView;
    }

}
