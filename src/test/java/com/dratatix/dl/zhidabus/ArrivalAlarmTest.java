/*
 * Tests the arrival alarm from line detail: it opens a line through LineSearchTest.openLine,
 * selects a station row, taps its alarm label, then moves the device by setting stub.location and
 * idling 15 s so the app's location scan sees each new fix. Notifications are counted on the
 * Robolectric shadow of NotificationManager, and Prefs_ shows whether an alarm is still stored.
 * The last test binds LineStationListAdapter and LineStationItemView directly against prefs
 * written beforehand.
 */
package com.dratatix.dl.zhidabus;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.busline.BusLineResult;
import com.dratatix.dl.zhidabus.model.db.DBLineModel;
import com.dratatix.dl.zhidabus.model.db.LineStationData;
import com.dratatix.dl.zhidabus.ui.adapter.LineStationListAdapter;
import com.dratatix.dl.zhidabus.ui.itemview.LineStationItemView;
import com.dratatix.dl.zhidabus.ui.itemview.LineStationItemView_;
import com.dratatix.dl.zhidabus.ui.activity.LineDetailActivity_;
import com.dratatix.dl.zhidabus.ui.activity.MainActivity_;
import com.dratatix.dl.zhidabus.util.Prefs_;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.lang.reflect.Constructor;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An alarm set on a station in line detail notifies once when a fix comes within 300 m. */
@RunWith(RobolectricTestRunner.class)
public class ArrivalAlarmTest {

    /**
     * Runs after every test, failing ones too, since the property is shared across the JVM.
     */
    @After
    public void backToDeviceLocation() {
        System.clearProperty("stub.location");
    }

    private static String alarmText(ListView list, int position) {
        // The row is rebuilt from a null convertView, so the label comes from the adapter's state
        // and not from a view on screen.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.alarm)).getText().toString();
    }

    /** Moves the device {@code metres} north of the station and lets the 15 s location scan report it. */
    private static void moveNorthOf(LineStationData station, double metres) {
        // A degree of latitude is taken as 111195 m, so 310 m north adds about 0.002788°; the
        // longitude stays the same, so the distance is all north–south.
        System.setProperty("stub.location", (station.latitude + metres / 111195.0) + "," + station.longitude);
        // Advances the paused main looper by 15 s so the scan runs with the new position before
        // the asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
    }

    @Test
    public void alarmNotifiesOnceWithin300m() throws Exception {
        MainActivity_ main = AppTestSupport.startApp();
        LineDetailActivity_ detail = LineSearchTest.openLine(main, "5");
        final ListView list = (ListView) detail.findViewById(R.id.listview);
        detail.findViewById(R.id.stationBtn).performClick();
        // Waits until the station rows are drawn.
        AppTestSupport.waitFor(() -> list.getChildCount() > 3);

        shadowOf(list).performItemClick(3);
        // The alarm label appears only on the selected row, after the click is handled.
        AppTestSupport.waitFor(() -> list.getChildAt(3).findViewById(R.id.alarm).getVisibility() == View.VISIBLE);
        TextView alarm = (TextView) list.getChildAt(3).findViewById(R.id.alarm);
        assertEquals("设置提醒", alarm.getText().toString());
        alarm.performClick();
        assertEquals("取消提醒", alarm.getText().toString());
        // Selecting another row and redrawing row 3 shows that the set alarm is stored, not only
        // shown on the tapped view.
        shadowOf(list).performItemClick(0);
        assertEquals("已设置提醒", alarmText(list, 3));

        LineStationData station = (LineStationData) list.getAdapter().getItem(3);
        assertEquals("解放广场", station.name);
        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE));
        Prefs_ prefs = new Prefs_(main);
        // At 310 m, outside the 300 m radius, nothing fires and the alarm stays stored.
        moveNorthOf(station, 310);
        assertEquals(0, notifications.size());
        assertTrue(prefs.isAlarm().get());

        // At 290 m the alarm fires once; it is then cleared from prefs, station name included.
        moveNorthOf(station, 290);
        assertEquals(1, notifications.size());
        Notification n = notifications.getAllNotifications().get(0);
        assertEquals("车辆即将到达解放广场站，请做好下车准备", shadowOf(n).getContentText().toString());
        assertFalse(prefs.isAlarm().get());
        assertEquals("", prefs.alarmStation().get());

        // Inside the radius again, but with the alarm already cleared no second notification
        // comes.
        moveNorthOf(station, 100);
        assertEquals(1, notifications.size());
    }

    @Test
    public void brtAlarmBelongsToOneDirection() throws Exception {
        LineDetailActivity_ detail = LineSearchTest.openLine(AppTestSupport.startApp(), "brt");
        final ListView list = (ListView) detail.findViewById(R.id.listview);
        detail.findViewById(R.id.stationBtn).performClick();
        AppTestSupport.waitFor(() -> list.getChildCount() > 5);
        shadowOf(list).performItemClick(5);
        // A condition that is true at once just idles the main looper one time.
        AppTestSupport.waitFor(() -> true);
        list.getChildAt(5).findViewById(R.id.alarm).performClick();
        assertEquals("取消提醒", alarmText(list, 5));

        // 泉水 is on the other direction too, where this alarm is not set
        ((ViewPager) detail.findViewById(R.id.viewpager)).setCurrentItem(1);
        // The same ListView now lists the other direction's stations, as the name check below
        // confirms.
        shadowOf(list).performItemClick(2);
        assertEquals("泉水", ((LineStationData) list.getAdapter().getItem(2)).name);
        // A station of the same name in the other direction keeps the unset label, so the stored
        // alarm is tied to one direction.
        assertEquals("设置提醒", alarmText(list, 2));
    }

    /** The label and its tap follow the stored alarm: an earlier one, and one set on another row since. */
    @Test
    public void alarmLabelFollowsTheStoredAlarm() throws Exception {
        Prefs_ prefs = new Prefs_(RuntimeEnvironment.getApplication());
        // An alarm on 站1 of line bd1 is stored before the adapter exists, as if set in an earlier
        // run.
        prefs.edit().alarmStation().put("站1").alarmBdid().put("bd1").isAlarm().put(true).apply();
        // The callback does nothing here; only the labels and prefs are checked.
        LineStationListAdapter adapter = new LineStationListAdapter(RuntimeEnvironment.getApplication(), () -> { });
        List<LineStationData> stations = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            stations.add(new LineStationData());
            stations.get(i).name = "站" + i;
        }
        DBLineModel line = new DBLineModel();
        line.bdid = "bd1";
        // The line's bdid matches the stored one, which together with the name 站1 makes row 1 show
        // the cancel label.
        adapter.setDatas(line, stations);
        adapter.setSelected(1);
        // Two rows built fresh; later getView calls pass them back in to rebind them, as a list
        // does when it recycles views.
        View a = adapter.getView(1, null, null), b = adapter.getView(2, null, null);
        TextView alarmA = (TextView) a.findViewById(R.id.alarm);
        assertEquals("取消提醒", alarmA.getText().toString());
        alarmA.performClick();
        assertEquals("设置提醒", alarmA.getText().toString());
        // Tapping cancel clears the stored alarm.
        assertFalse(prefs.isAlarm().get());

        // Sets 站1 again, then sets one on 站2, which replaces it in prefs.
        alarmA.performClick();
        adapter.setSelected(2);
        adapter.getView(1, a, null);
        adapter.getView(2, b, null).findViewById(R.id.alarm).performClick();
        assertEquals("站2", prefs.alarmStation().get());
        adapter.setSelected(1);
        // Rebinding row 1 after the alarm moved to 站2 shows the set label again, and tapping it
        // moves the alarm back to 站1.
        adapter.getView(1, a, null);
        assertEquals("设置提醒", alarmA.getText().toString());
        alarmA.performClick();
        assertEquals("站1", prefs.alarmStation().get());

        // a row filled from a Baidu search result, on a station of the alarm's name
        Constructor<BusLineResult.BusStation> busStation =
                BusLineResult.BusStation.class.getDeclaredConstructor(String.class, LatLng.class);
        // BusStation has no public constructor, so one is built by reflection.
        busStation.setAccessible(true);
        LineStationItemView row = LineStationItemView_.build(RuntimeEnvironment.getApplication());
        row.bind(1, busStation.newInstance("站1", new LatLng(38.9, 121.6)));
        row.setUnselect();
        // A row bound from a search result hides the alarm label once unselected, even with the
        // stored station's name.
        assertEquals(View.GONE, row.findViewById(R.id.alarm).getVisibility());
    }
}
