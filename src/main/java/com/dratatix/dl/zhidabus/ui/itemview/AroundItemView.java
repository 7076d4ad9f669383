/*
 * Renders one row of a nearby-places list from a Baidu PoiInfo. It shows the place's name, its
 * phone number, its address and its distance from a position kept in preferences, and picks one of
 * five colour schemes from the row's position. The view fields and prefs are empty in this class
 * itself; the AroundItemView_ subclass fills them during construction and inflation, so bind only
 * works on an instance built through that subclass.
 */
package com.dratatix.dl.zhidabus.ui.itemview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;
import com.dratatix.dl.zhidabus.R;
import com.dratatix.dl.zhidabus.util.Prefs_;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EViewGroup(R.layout.item_around)
public class AroundItemView extends FrameLayout {

    @ViewById
    RelativeLayout layout2;
    @ViewById
    RelativeLayout layout1;
    @ViewById
    RelativeLayout item;
    @ViewById
    TextView phone;
    @ViewById
    TextView address;
    @ViewById
    TextView distance;
    @ViewById
    TextView name;
    /**
     * Source of the reference position: latitude and longitude are stored as long values holding
     * the raw bits of doubles, and bind decodes them before measuring distance.
     */
    @Pref
    Prefs_ prefs;

    public AroundItemView(Context context) {
        super(context);
    }

    public AroundItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AroundItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Needs model.location to be non-null and the views to be bound already; position only selects
     * the colour scheme and has no effect on the text.
     */
    public void bind(int position, PoiInfo model) {
        name.setText(model.name);
        // The phone line is written only when a number exists, and cleared otherwise.
        if (!TextUtils.isEmpty(model.phoneNum)) {
            String _phoneNum = model.phoneNum;
            // Opening brackets are dropped and closing brackets become a dash, so "(0411)8888" is
            // shown as "0411-8888" after the label prefix.
            _phoneNum = _phoneNum.replaceAll("\\(", "");
            _phoneNum = _phoneNum.replaceAll("\\)", "-");
            phone.setText("电话：" + _phoneNum);
        } else {
            phone.setText("");
        }
        address.setText("地址：" + model.address);

        // Double.longBitsToDouble reverses the bit storage, so a stored long holds the exact
        // double written earlier; an unset preference decodes to 0.0 and the distance is then
        // measured from that point.
        LatLng loc1 = new LatLng(Double.longBitsToDouble(prefs.latitude().get()), Double.longBitsToDouble(prefs.lonitude().get()));
        LatLng loc2 = new LatLng(model.location.latitude, model.location.longitude);

        double meter = DistanceUtil.getDistance(loc1, loc2);
        String result = "";
        // Below 1000 m the distance is truncated to whole metres, so 850.7 shows "850m". From 1000
        // m up it is shown in km with one decimal, so 1234.5 shows "1.2km".
        if (meter < 1000) {
            result = (int) meter + "m";
        } else {
            result = String.format("%.1f", (meter / 1000));
            result += "km";
        }
        distance.setText(result);
        // Rows cycle through five background and badge sets, so positions 0, 5, 10 share scheme 1.
        // A negative position gives a negative remainder, no case matches, and the previous
        // backgrounds stay in place.
        switch (position % 5) {
            case 0:
                layout1.setBackgroundResource(R.drawable.bg_station_1_1);
                layout2.setBackgroundResource(R.drawable.bg_station_1_2);
                distance.setBackgroundResource(R.drawable.bg_distance_1);
                break;
            case 1:
                layout1.setBackgroundResource(R.drawable.bg_station_2_1);
                layout2.setBackgroundResource(R.drawable.bg_station_2_2);
                distance.setBackgroundResource(R.drawable.bg_distance_2);
                break;
            case 2:
                layout1.setBackgroundResource(R.drawable.bg_station_3_1);
                layout2.setBackgroundResource(R.drawable.bg_station_3_2);
                distance.setBackgroundResource(R.drawable.bg_distance_3);
                break;
            case 3:
                layout1.setBackgroundResource(R.drawable.bg_station_4_1);
                layout2.setBackgroundResource(R.drawable.bg_station_4_2);
                distance.setBackgroundResource(R.drawable.bg_distance_4);
                break;
            case 4:
                layout1.setBackgroundResource(R.drawable.bg_station_5_1);
                layout2.setBackgroundResource(R.drawable.bg_station_5_2);
                distance.setBackgroundResource(R.drawable.bg_distance_5);
                break;
        }
    }
}
