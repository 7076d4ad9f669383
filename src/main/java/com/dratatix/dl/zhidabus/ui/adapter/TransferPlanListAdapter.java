/*
 * Supplies rows of plan names and description strings to a ListView through TransferPlanItemView.
 * Both lists are read by position, so they must be the same length. The six-argument constructor
 * also takes the row indexes of the plans to tag as quickest, least walking and fewest stations,
 * and turns tagging on. The three-argument constructor shows the rows without tags.
 */
package com.dratatix.dl.zhidabus.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dratatix.dl.zhidabus.ui.itemview.TransferPlanItemView;
import com.dratatix.dl.zhidabus.ui.itemview.TransferPlanItemView_;

import java.util.ArrayList;
import java.util.List;

public class TransferPlanListAdapter extends BaseAdapter {

    Context mContext;
    private List<String> nameList = new ArrayList<>();
    private List<String> descList = new ArrayList<>();

    public TransferPlanListAdapter(Context context, List<String> nameList, List<String> descList) {
        mContext = context;
        this.nameList = nameList;
        this.descList = descList;
    }

    /**
     * time, distance and station are row positions, not measurements: time = 2 puts the time tag
     * on the third row.
     */
    public TransferPlanListAdapter(Context context, List<String> nameList, List<String> descList, int time, int distance, int station) {
        mContext = context;
        this.nameList = nameList;
        this.descList = descList;
        this.time = time;
        this.distance = distance;
        this.station = station;
        flag = true;
    }

    /**
     * Set only by the six-argument constructor; without it the three indexes stay 0 and are
     * ignored.
     */
    boolean flag = false;
    private int time, distance, station;

    @Override
    public int getCount() {
        return nameList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {

        TransferPlanItemView itemView;
        if (view == null) {
            itemView = TransferPlanItemView_.build(mContext);
        } else {
            itemView = (TransferPlanItemView) view;
        }
        itemView.bind(pos, nameList.get(pos), descList.get(pos));
        // bind clears the tags, and a row gets every tag whose index matches it.
        if (flag) {
            if (pos == time) {
                itemView.setTimeTag();
            }
            if (pos == distance) {
                itemView.setWalkTag();
            }
            if (pos == station) {
                itemView.setStationTag();
            }
        }
        return itemView;
    }
}
