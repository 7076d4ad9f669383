package com.dratatix.dl.zhidabus;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dratatix.dl.zhidabus.model.db.LineStationData;
import com.dratatix.dl.zhidabus.ui.activity.LineDetailActivity_;
import com.dratatix.dl.zhidabus.ui.activity.MainActivity_;
import com.dratatix.dl.zhidabus.util.Prefs_;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: an alarm set on a station in line detail notifies once when a fix comes within 300 m. */
@RunWith(RobolectricTestRunner.class)
public class ArrivalAlarmTest {

    @After
    public void backToDeviceLocation() {
        System.clearProperty("stub.location");
    }

    private static String alarmText(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.alarm)).getText().toString();
    }

    /** Moves the device {@code metres} north of the station and lets the 15 s location scan report it. */
    private static void moveNorthOf(LineStationData station, double metres) {
        System.setProperty("stub.location", (station.latitude + metres / 111195.0) + "," + station.longitude);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
    }

    @Test
    public void alarmNotifiesOnceWithin300m() throws Exception {
        MainActivity_ main = AppTestSupport.startApp();
        LineDetailActivity_ detail = LineSearchTest.openLine(main, "5");
        final ListView list = (ListView) detail.findViewById(R.id.listview);
        detail.findViewById(R.id.stationBtn).performClick();
        AppTestSupport.waitFor(() -> list.getChildCount() > 3);

        shadowOf(list).performItemClick(3);
        AppTestSupport.waitFor(() -> list.getChildAt(3).findViewById(R.id.alarm).getVisibility() == View.VISIBLE);
        TextView alarm = (TextView) list.getChildAt(3).findViewById(R.id.alarm);
        assertEquals("设置提醒", alarm.getText().toString());
        alarm.performClick();
        assertEquals("取消提醒", alarm.getText().toString());
        shadowOf(list).performItemClick(0);
        assertEquals("已设置提醒", alarmText(list, 3));

        LineStationData station = (LineStationData) list.getAdapter().getItem(3);
        assertEquals("解放广场", station.name);
        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE));
        Prefs_ prefs = new Prefs_(main);
        moveNorthOf(station, 310);
        assertEquals(0, notifications.size());
        assertTrue(prefs.isAlarm().get());

        moveNorthOf(station, 290);
        assertEquals(1, notifications.size());
        Notification n = notifications.getAllNotifications().get(0);
        assertEquals("车辆即将到达解放广场站，请做好下车准备", shadowOf(n).getContentText().toString());
        assertFalse(prefs.isAlarm().get());
        assertEquals("", prefs.alarmStation().get());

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
        AppTestSupport.waitFor(() -> true);
        list.getChildAt(5).findViewById(R.id.alarm).performClick();
        assertEquals("取消提醒", alarmText(list, 5));

        // 泉水 is on the other direction too, where this alarm is not set
        ((ViewPager) detail.findViewById(R.id.viewpager)).setCurrentItem(1);
        shadowOf(list).performItemClick(2);
        assertEquals("泉水", ((LineStationData) list.getAdapter().getItem(2)).name);
        assertEquals("设置提醒", alarmText(list, 2));
    }
}
