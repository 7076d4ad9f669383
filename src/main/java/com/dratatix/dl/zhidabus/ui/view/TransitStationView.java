/*
 * Shows one leg of a transit trip: the boarding and alighting stops, a stop count, and a
 * collapsible list of the stops in between. TransitStationView_ inflates layout_transit_station
 * and assigns the @ViewById fields. setData or setStations fill the list, and clicking the stop
 * count shows or hides it.
 */
package com.dratatix.dl.zhidabus.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.busline.BusLineResult;
import com.dratatix.dl.zhidabus.R;

import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.layout_transit_station)
public class TransitStationView extends FrameLayout {
    /**
     * These fields stay null until TransitStationView_ inflates the layout and assigns them, so
     * bind, setData and setStations need an inflated instance.
     */
    @ViewById
    TextView startStation;
    @ViewById
    TextView endStation;
    @ViewById
    TextView stationNum;
    @ViewById
    LinearLayout stationsLayout;
    private Context context;
    private boolean isVisible=false;

    public TransitStationView(Context context) {
        super(context);
        this.context=context;
    }

    public TransitStationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
    }

    public TransitStationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
    }



    public TransitStationView bind(String start, String end, int stationSize) {
        // Returns this so the call can be chained after building; for example, stationSize 6 shows
        // as "6站".
        startStation.setText(start + " 上车");
        endStation.setText(end + " 下车");
        stationNum.setText(stationSize + "站");
        return this;
    }

    public void setData(List<BusLineResult.BusStation> stations){
        // Appends one 14sp text row per station without clearing stationsLayout, so a second call
        // adds rows after the existing ones.
        for(BusLineResult.BusStation station:stations){
            TextView textView=new TextView(context);
            textView.setText(station.getTitle());
            textView.setTextColor(getResources().getColor(R.color.search_text_color));
            textView.setTextSize(14);
            stationsLayout.addView(textView);
        }
    }

    public void setStations(List<String> stations){
        for(String station:stations){
            TextView textView=new TextView(context);
            textView.setText(station);
            textView.setTextColor(getResources().getColor(R.color.search_text_color));
            textView.setTextSize(14);
            stationsLayout.addView(textView);
        }
    }

    @Click
    void stationNum(){
        // isVisible starts false, so the first click shows the list with an up arrow and the next
        // click hides it with a down arrow.
        isVisible=!isVisible;
        if (isVisible){

            stationsLayout.setVisibility(VISIBLE);
            Drawable drawable=getResources().getDrawable(R.drawable.ico_arrow_black_up);
            // setCompoundDrawables draws using the drawable's own bounds, so the bounds are set to
            // its minimum size first.
            drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
            stationNum.setCompoundDrawables(null,null,drawable,null);
        }else{
            stationsLayout.setVisibility(GONE);
            Drawable drawable=getResources().getDrawable(R.drawable.ico_arrow_black_down);
            drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
            stationNum.setCompoundDrawables(null,null,drawable,null);
        }
    }


}
