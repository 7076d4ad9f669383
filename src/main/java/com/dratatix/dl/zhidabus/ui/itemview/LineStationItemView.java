/*
 * A list row for one stop on a bus line, with connectors above and below, a bus marker and an
 * alarm button. Either bind method fills the index, name and coordinates; the DBLineModel bind
 * also records the line identity. setSelect and setUnselect switch between a highlighted row and a
 * plain one. Both read the single stored alarm from prefs and decide whether this row holds it. A
 * tap on the alarm button writes or clears that alarm. The connector methods recolour the line to
 * show where the bus is.
 */
package com.dratatix.dl.zhidabus.ui.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.busline.BusLineResult;
import com.dratatix.dl.zhidabus.R;
import com.dratatix.dl.zhidabus.model.db.DBLineModel;
import com.dratatix.dl.zhidabus.model.db.LineStationData;
import com.dratatix.dl.zhidabus.util.Prefs_;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EViewGroup(R.layout.item_line_station)
public class LineStationItemView extends FrameLayout {

    /**
     * Called from alarm() only when a tap turns the alarm on, before prefs are written;
     * setListener must have been called before such a tap.
     */
    public interface AlarmListener {
        void onAlarm();
    }

    @ViewById
    TextView index;
    @ViewById
    View topBus;
    @ViewById
    View bottomLine;
    @ViewById
    View bottomBus;
    @ViewById
    View topLine;

    @ViewById
    RelativeLayout stationLayout;
    @ViewById
    TextView name;
    @ViewById
    TextView alarm;
    @ViewById
    TextView detail;


    @ColorRes(R.color.line_green)
    int green;
    @ColorRes(R.color.bg_station_nor)
    int darkGrey;
    @ColorRes(R.color.bus_line)
    int blue;
    @ColorRes(R.color.bg_station_sel)
    int darkerGrey;

    /**
     * Filled by either bind and written to prefs by alarm().
     */
    double latitude;
    double longitude;

    /**
     * True when this row holds the stored alarm; recomputed by setSelect and setUnselect, flipped
     * by alarm().
     */
    boolean isAlarm = false;

    @Pref
    Prefs_ prefs;

    /**
     * Line identity used to match the stored alarm. Only the DBLineModel bind sets these; they
     * start as "", no id.
     */
    String uuid = "", bdid = "", dir = "";

    /**
     * Shown as the index text by bind and setUnselect; setSelect and setBusPosition replace it
     * with an icon.
     */
    int stationIndex;

    AlarmListener listener;

    /**
     * Compared with the stored alarm station name in setSelect and setUnselect.
     */
    public String stationName;

    public LineStationItemView(Context context) {
        super(context);
    }

    public LineStationItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineStationItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * uuid, bdid and dir are left as they were, so on a new row they stay "" and neither match
     * branch in setSelect or setUnselect can succeed.
     */
    public void bind(int index, BusLineResult.BusStation station) {
        stationIndex = index;
        stationName = station.getTitle();
        latitude = station.getLocation().latitude;
        longitude = station.getLocation().longitude;
        this.index.setText(String.valueOf(index));
        name.setText(station.getTitle());
    }

    public void bind(int index, DBLineModel line, LineStationData station) {
        stationIndex = index;
        stationName = station.name;
        latitude = station.latitude;
        longitude = station.longitude;
        this.index.setText(String.valueOf(index));
        name.setText(stationName);

        uuid = line.uuid == null ? "" : line.uuid;
        // The direction becomes text, so a direction of 1 is stored and compared as "1".
        dir = line.direction + "";
        bdid = line.bdid == null ? "" : line.bdid;

    }

    /**
     * setTopLine, setBottomLine and setAllLine choose which connectors show; none of them resets
     * the other's colour.
     */
    public void setTopLine() {
        topLine.setVisibility(VISIBLE);
        bottomLine.setVisibility(GONE);
    }

    public void setBottomLine() {
        topLine.setVisibility(GONE);
        bottomLine.setVisibility(VISIBLE);
    }


    public void setAllLine() {
        topLine.setVisibility(VISIBLE);
        bottomLine.setVisibility(VISIBLE);
    }

    /**
     * Paints the upper connector blue; clearBusPosition turns it back to green.
     */
    public void setTopBus() {
        topBus.setVisibility(VISIBLE);
        topLine.setBackgroundColor(blue);
    }

    public void setBottomBus() {
        bottomBus.setVisibility(VISIBLE);
        bottomLine.setBackgroundColor(blue);
    }

    @Click
    void alarm() {
        // setSelect and setUnselect set it from prefs, so a tap on a row holding the stored alarm
        // clears it and a tap on any other row sets it.
        isAlarm = !isAlarm;
        if (isAlarm) {
            // The listener runs before prefs change, so it still sees the previous alarm.
            listener.onAlarm();
            alarm.setText("取消提醒");
            // Every alarm field is overwritten, so one stored alarm exists at a time and setting
            // it here replaces one held by another row.
            prefs.isAlarm().put(isAlarm);
            prefs.alarmStation().put(stationName);
            // coordinates are stored as the raw bits of the double
            prefs.alarmLatitude().put(Double.doubleToRawLongBits(latitude));
            prefs.alarmLongitude().put(Double.doubleToRawLongBits(longitude));
            prefs.alarmUuid().put(uuid);
            prefs.alarmDir().put(dir);
            prefs.alarmBdid().put(bdid);
        } else {
            alarm.setText("设置提醒");
            prefs.isAlarm().put(isAlarm);
            prefs.alarmStation().put("");
            // Cleared coordinates are zero bits, which read back as 0.0.
            prefs.alarmLatitude().put(0l);
            prefs.alarmLongitude().put(0l);
            prefs.alarmUuid().put("");
            prefs.alarmDir().put("");
            prefs.alarmBdid().put("");
        }
    }

    /**
     * Highlights the row, swaps the number for a location icon, shows the alarm button and puts
     * time into detail; call after bind, because the match uses stationName and the line ids.
     */
    public void setSelect(String time) {
        stationLayout.setBackgroundColor(darkerGrey);
        index.setBackgroundResource(R.drawable.ico_line_loation);
        index.setText("");
        alarm.setVisibility(VISIBLE);
        isAlarm = false;
        if (prefs.alarmStation().get().equals(stationName)) {
            // the stored alarm matches this line either by bdid or by uuid and direction
            if (!bdid.equals("") && prefs.alarmBdid().get().equals(bdid) || !uuid.equals("") && prefs.alarmUuid().get().equals(uuid) && prefs.alarmDir().get().equals(dir)) {
                isAlarm = true;
                alarm.setText("取消提醒");
            } else {
                alarm.setText("设置提醒");
            }
        } else {
            alarm.setText("设置提醒");
        }
        detail.setText(time);
    }

    /**
     * Restores the number and hides the alarm button unless this row holds the stored alarm, in
     * which case it stays visible with a "set" label.
     */
    public void setUnselect() {
        stationLayout.setBackgroundColor(darkGrey);
        index.setBackgroundResource(R.drawable.ico_line_station);
        index.setText(String.valueOf(stationIndex));
        isAlarm = false;
        if (prefs.alarmStation().get().equals(stationName)) {
            if (!bdid.equals("") && prefs.alarmBdid().get().equals(bdid) || !uuid.equals("") && prefs.alarmUuid().get().equals(uuid) && prefs.alarmDir().get().equals(dir)) {
                isAlarm = true;
                alarm.setText("已设置提醒");
                alarm.setVisibility(VISIBLE);
            } else {
                alarm.setVisibility(GONE);
            }
        } else {
            alarm.setVisibility(GONE);
        }
        detail.setText("");
    }

    /**
     * Only the index is changed; a later setSelect or setUnselect replaces the bus icon again.
     */
    public void setBusPosition() {
        index.setBackgroundResource(R.drawable.ico_bus);
        index.setText("");
    }

    /**
     * Undoes both setTopBus and setBottomBus, whichever ran.
     */
    public void clearBusPosition() {
        topBus.setVisibility(GONE);
        bottomBus.setVisibility(GONE);
        topLine.setBackgroundColor(green);
        bottomLine.setBackgroundColor(green);
    }

    public void setListener(AlarmListener listener) {
        this.listener = listener;
    }

}
