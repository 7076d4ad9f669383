/*
 * A station list row that shows the stop's name, the lines serving it and its distance from the
 * stored current location, coloured by list position. bind fills everything it can at once. When
 * the model has no line names, bind starts getNames, which looks up each line uuid off the main
 * thread. getNames then hands the joined names to doUi. doUi applies them only if the row still
 * shows the same station object, so a reused row ignores late results.
 */
package com.dratatix.dl.zhidabus.ui.itemview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.dratatix.dl.zhidabus.R;
import com.dratatix.dl.zhidabus.db.dao.UuidDao;
import com.dratatix.dl.zhidabus.db.dao.impl.UuidDaoImpl;
import com.dratatix.dl.zhidabus.model.db.DBStationModel;
import com.dratatix.dl.zhidabus.util.Prefs_;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EViewGroup(R.layout.item_station)
public class StationItemView extends FrameLayout {

    @ViewById
    ImageView img2;
    @ViewById
    TextView stationName;
    @ViewById
    RelativeLayout layout2;
    @ViewById
    RelativeLayout layout1;
    @ViewById
    TextView stationLine;
    @ViewById
    RelativeLayout item;
    @ViewById
    ImageView img1;
    @ViewById
    TextView stationDistance;

    /**
     * Used only inside getNames, on the background thread, to turn each line uuid into a name.
     */
    @Bean(UuidDaoImpl.class)
    UuidDao uuidDao;

    @Pref
    Prefs_ prefs;

    /**
     * The station the row shows now; a line lookup for a station shown before is dropped.
     */
    DBStationModel station;

    public StationItemView(Context context) {
        super(context);
    }

    public StationItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StationItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void bind(int position, DBStationModel station) {
        this.station = station;
        stationName.setText(station.name);

        // A null or empty lineNames starts the lookup; stationLine is not cleared, so it keeps its
        // old text until doUi sets it.
        if (!TextUtils.isEmpty(station.lineNames)) {
            stationLine.setText(station.lineNames);
        } else {
            getNames(station);
        }

        // the current location is stored as the raw bits of the double
        LatLng myLocation = new LatLng(Double.longBitsToDouble(prefs.latitude().get()),
                Double.longBitsToDouble(prefs.lonitude().get()));
        LatLng stationLocation = new LatLng(station.latitude, station.longitude);
        // The result is in metres: 850.7 becomes "850m" by truncation, and 1234.0 becomes "1.2km"
        // via the default-locale format.
        double distance = DistanceUtil.getDistance(myLocation, stationLocation);
        String text;
        if (distance < 1000) {
            text = ((int) distance) + "m";
        } else {
            text = String.format("%.1f", distance / 1000) + "km";
        }
        stationDistance.setText(text);

        // rows cycle through five colour schemes
        switch (position % 5) {
            case 0:
                layout1.setBackgroundResource(R.drawable.bg_station_1_1);
                layout2.setBackgroundResource(R.drawable.bg_station_1_2);
                img1.setBackgroundResource(R.drawable.ico_bus_1_1);
                img2.setBackgroundResource(R.drawable.ico_bus_1_2);
                stationDistance.setBackgroundResource(R.drawable.bg_distance_1);
                stationLine.setTextColor(getResources().getColor(R.color.station_txt_1));
                break;
            case 1:
                layout1.setBackgroundResource(R.drawable.bg_station_2_1);
                layout2.setBackgroundResource(R.drawable.bg_station_2_2);
                img1.setBackgroundResource(R.drawable.ico_bus_2_1);
                img2.setBackgroundResource(R.drawable.ico_bus_2_2);
                stationDistance.setBackgroundResource(R.drawable.bg_distance_2);
                stationLine.setTextColor(getResources().getColor(R.color.station_txt_2));
                break;
            case 2:
                layout1.setBackgroundResource(R.drawable.bg_station_3_1);
                layout2.setBackgroundResource(R.drawable.bg_station_3_2);
                img1.setBackgroundResource(R.drawable.ico_bus_3_1);
                img2.setBackgroundResource(R.drawable.ico_bus_3_2);
                stationDistance.setBackgroundResource(R.drawable.bg_distance_3);
                stationLine.setTextColor(getResources().getColor(R.color.station_txt_3));
                break;
            case 3:
                layout1.setBackgroundResource(R.drawable.bg_station_4_1);
                layout2.setBackgroundResource(R.drawable.bg_station_4_2);
                img1.setBackgroundResource(R.drawable.ico_bus_4_1);
                img2.setBackgroundResource(R.drawable.ico_bus_4_2);
                stationDistance.setBackgroundResource(R.drawable.bg_distance_4);
                stationLine.setTextColor(getResources().getColor(R.color.station_txt_4));
                break;
            case 4:
                layout1.setBackgroundResource(R.drawable.bg_station_5_1);
                layout2.setBackgroundResource(R.drawable.bg_station_5_2);
                img1.setBackgroundResource(R.drawable.ico_bus_5_1);
                img2.setBackgroundResource(R.drawable.ico_bus_5_2);
                stationDistance.setBackgroundResource(R.drawable.bg_distance_5);
                stationLine.setTextColor(getResources().getColor(R.color.station_txt_5));
                break;
            default:
                break;
        }
    }

    @Background
    void getNames(DBStationModel station) {
        String[] uuids = station.lineUuids.split(";");
        StringBuffer stringBuffer = new StringBuffer();
        for (String uuid : uuids) {
            String name = uuidDao.queryOneById(uuid).getLineName();
            stringBuffer.append(name);
            stringBuffer.append(";");
        }
        String names = stringBuffer.toString();
        // Removes the separator appended after the last name.
        names = names.substring(0, names.length() - 1);
        // The station is passed on so doUi can check it against the row's current station.
        doUi(station, names);
    }

    /**
     * This is the only place the background result reaches the view. The subclass posts it to the
     * main thread. It is shown only if the row still shows that station.
     */
    @UiThread
    void doUi(DBStationModel station, String name) {
        // Reference comparison: a rebind to another model object, even an equal one, drops this
        // result.
        if (station == this.station) {
            stationLine.setText(name);
        }
    }
}
