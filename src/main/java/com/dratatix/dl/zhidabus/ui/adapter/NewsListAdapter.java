package com.dratatix.dl.zhidabus.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dratatix.dl.zhidabus.R;
import com.dratatix.dl.zhidabus.model.db.DBNewsModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Each row is an item_news layout showing one news title. Unread titles are drawn in the main
 * text colour with the "new" icon after them; read titles are grey without it.
 */
public class NewsListAdapter extends BaseAdapter {

    Context mContext;
    private List<DBNewsModel> datas = new ArrayList<DBNewsModel>();

    public NewsListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Copies the given items into the adapter's own list, replacing the old ones, so the caller
     * may pass the same list again after growing it.
     */
    public void setDatas(List<DBNewsModel> data) {
        datas.clear();
        datas.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public DBNewsModel getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {

        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_news, parent, false);
        }
        TextView newsTitle = (TextView) view.findViewById(R.id.newsTitle);
        DBNewsModel model = getItem(pos);
        newsTitle.setText(model.getNewsTitle());
        if (model.isRead()) {
            newsTitle.setTextColor(mContext.getResources().getColor(R.color.text_grey));
            newsTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            newsTitle.setTextColor(mContext.getResources().getColor(R.color.text_color_main));
            newsTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_new, 0);
        }
        return view;
    }

}
