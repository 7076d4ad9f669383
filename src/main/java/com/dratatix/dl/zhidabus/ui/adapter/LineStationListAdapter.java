/*
 * Shows the stations of a bus line as LineStationItemView rows, with one selected station and
 * markers for buses. setDatas loads the line and its stations and clears the selection and bus
 * state. setSelected marks one row, and setBusPositions supplies where the buses are. Each of
 * these calls ends with notifyDataSetChanged, and getView rebuilds every row's connector lines,
 * selection and bus markers from this state.
 */
package com.dratatix.dl.zhidabus.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dratatix.dl.zhidabus.model.db.DBLineModel;
import com.dratatix.dl.zhidabus.model.db.LineStationData;
import com.dratatix.dl.zhidabus.ui.itemview.LineStationItemView;
import com.dratatix.dl.zhidabus.ui.itemview.LineStationItemView_;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LineStationListAdapter extends BaseAdapter {

    Context mContext;
    private List<LineStationData> datas = new ArrayList<LineStationData>();
    /**
     * -1 means no row is selected.
     */
    int selectIndex = -1;
    List<Integer> busIndexList = new ArrayList<>();
    List<Boolean> busArriveList = new ArrayList<>();
    /**
     * For each bus index, true draws the bus at that station and false draws it between that
     * station and the one above. detailMap holds the text shown for the selected station.
     */
    Map<Integer, Boolean> map = new HashMap<>();
    Map<Integer, String> detailMap = new HashMap<>();
    LineStationItemView.AlarmListener listener;

    public LineStationListAdapter(Context context, LineStationItemView.AlarmListener listener) {
        mContext = context;
        this.listener = listener;
    }

    public LineStationListAdapter(Context context, List<LineStationData> datas) {
        mContext = context;
        this.datas = datas;
    }

    public void setDatas(DBLineModel line, List<LineStationData> data) {
        datas.clear();
        datas.addAll(data);
        selectIndex = -1;
        busIndexList.clear();
        map.clear();
        detailMap.clear();
        this.line = line;
        notifyDataSetChanged();
    }

    public void setSelected(int index) {
        selectIndex = index;
        notifyDataSetChanged();
    }

    /**
     * The list and maps are stored as given, not copied. Every index in indexList needs an entry
     * in map, because getView unboxes map.get for it.
     */
    public void setBusPositions(List<Integer> indexList, Map<Integer, Boolean> map, Map<Integer, String> detailMap) {
        busIndexList = indexList;
        this.map = map;
        this.detailMap = detailMap;
        notifyDataSetChanged();
    }

    DBLineModel line;

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public LineStationData getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {

        LineStationItemView stationItemView;
        if (view == null) {
            stationItemView = LineStationItemView_.build(mContext);
        } else {
            stationItemView = (LineStationItemView) view;
        }
        // Stations are numbered from 1 in the row.
        stationItemView.bind(pos + 1, line, datas.get(pos));
        // The first row gets only the bottom connector and the last row only the top one; a line
        // with a single station counts as first.
        if (pos == 0) {
            stationItemView.setBottomLine();
        } else if (pos == datas.size() - 1) {
            stationItemView.setTopLine();
        } else {
            stationItemView.setAllLine();
        }
        // A recycled view may still carry markers from another row, so the bus marks are cleared
        // before they are set again.
        stationItemView.clearBusPosition();
        if (selectIndex == pos) {
            stationItemView.setSelect(detailMap.get(selectIndex));
        } else {
            stationItemView.setUnselect();
        }
        if (busIndexList.contains(pos)) {
            if (map.get(pos)) {
                stationItemView.setBusPosition();
            } else {
                // A bus between stations is drawn as a top half on its own row and a bottom half
                // on the row above, through the pos + 1 check below; row 0 has no row above, so it
                // gets no top half.
                if (pos != 0) {
                    stationItemView.setTopBus();
                }
            }
        }
        if (busIndexList.contains(pos + 1)) {
            if (!map.get(pos + 1)) {
                stationItemView.setBottomBus();
            }
        }

        stationItemView.setListener(listener);

        return stationItemView;
    }
}
