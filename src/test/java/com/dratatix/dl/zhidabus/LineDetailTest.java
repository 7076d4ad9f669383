/*
 * Robolectric tests of the line detail screen, reached through the line search tab. They cover the
 * BRT line's two direction pages, the map overlays and station info window, the station list with
 * its per-station bus texts, the evaluate and share buttons, polling across a stop and restart,
 * and the station list adapter on its own. The screen tests start through AppTestSupport.startApp
 * and LineSearchTest.openLine. They read map state by reflection on private fields of BaiduMap and
 * InfoWindow. They wait through AppTestSupport.waitFor because bus positions arrive
 * asynchronously.
 */
package com.dratatix.dl.zhidabus;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.dratatix.dl.zhidabus.model.db.DBLineModel;
import com.dratatix.dl.zhidabus.model.db.LineStationData;
import com.dratatix.dl.zhidabus.ui.activity.EvaluateActivity_;
import com.dratatix.dl.zhidabus.ui.activity.LineDetailActivity_;
import com.dratatix.dl.zhidabus.ui.activity.MainActivity_;
import com.dratatix.dl.zhidabus.ui.adapter.LineStationListAdapter;
import com.dratatix.dl.zhidabus.ui.view.CustomViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Line detail (directions, stations, live buses on the list and the map, evaluate, share). */
@RunWith(RobolectricTestRunner.class)
public class LineDetailTest {

    /**
     * Looks the field up on the given class, not on the runtime class of the object, so the name
     * must be declared exactly on type. Used to reach the map's overlay list and its shown info
     * window.
     */
    private static Object field(Class<?> type, Object of, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(of);
    }

    /**
     * Text of the TextView with that id under row; a view of another kind there throws
     * ClassCastException.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * True only for VISIBLE; INVISIBLE and GONE both count as not shown.
     */
    private static boolean shown(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Taps the map where the station is drawn (the map stand-in's projection). */
    private static void tap(MapView map, LineStationData at) {
        // Turns the station's coordinates into view pixels. One degree spans 256·2^zoom/360
        // pixels; x is offset from the view centre by the longitude difference. y is offset by the
        // latitude difference stretched by 1/cos(latitude) and flipped, since screen y grows
        // downward. For example, at zoom 15, k is 256·32768/360 ≈ 23302 pixels per degree.
        MapStatus s = map.getMap().getMapStatus();
        double k = 256 * Math.pow(2, s.zoom) / 360;
        float x = (float) (map.getWidth() / 2.0 + (at.longitude - s.target.longitude) * k);
        float y = (float) (map.getHeight() / 2.0 - (at.latitude - s.target.latitude) * k / Math.cos(Math.toRadians(s.target.latitude)));
        // DOWN then UP at the same point 50 ms apart makes a short tap, not a drag or long press,
        // so the map handles it as a click on what is drawn there.
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void brtDetailShowsDirectionsStationsAndLiveBuses() throws Exception {
        // openLine fails if the search showed a toast instead of starting the detail screen.
        final LineDetailActivity_ detail = LineSearchTest.openLine(AppTestSupport.startApp(), "BRT");
        CustomViewPager pager = (CustomViewPager) detail.findViewById(R.id.viewpager);
        // One pager page per direction of the line.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("大连火车站北 → 金州", text(pager.getChildAt(0), R.id.lineDir));

        // the route, 8 station markers, then the 3 buses of direction 0 polled by uuid and direction
        final MapView map = (MapView) detail.findViewById(R.id.mapView);
        // The overlay list is waited on by size because the route, the stations and the polled
        // buses are added asynchronously: 1 route + 8 stations + 3 buses = 12.
        final List<?> overlays = (List<?>) field(BaiduMap.class, map.getMap(), "overlays");
        AppTestSupport.waitFor(() -> overlays.size() == 12);
        int markers = 0;
        // Only markers with a title are counted, so the count of 8 relies on the route and the bus
        // markers having none.
        for (Object o : overlays) {
            markers += o instanceof Marker && ((Marker) o).getTitle() != null ? 1 : 0;
        }
        assertEquals(8, markers);

        // tapping a station marker shows its name and the nearest bus before it
        final ListView list = (ListView) detail.findViewById(R.id.listview);
        // Row 3 of the station list is the fourth station of direction 0. Its expected '2站后到站'
        // matches the fourth entry of the list texts checked below.
        tap(map, (LineStationData) list.getAdapter().getItem(3));
        // The shown window is read from the map's private infoWindow field, then from that
        // window's private view field.
        View info = (View) field(InfoWindow.class, field(BaiduMap.class, map.getMap(), "infoWindow"), "view");
        assertEquals("交通大学 | 2站后到站", text(info, R.id.name));

        // the page's arrow opens the station list; tapping each station shows its bus text
        pager.getChildAt(0).findViewById(R.id.stationBtn).performClick();
        // More than six rows laid out means the list has been filled after the arrow opened it.
        AppTestSupport.waitFor(() -> list.getChildCount() > 6);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // waitFor with an always-true condition only lets the main looper run what the click
            // posted before the row is built.
            shadowOf(list).performItemClick(i);
            AppTestSupport.waitFor(() -> true);
            // getView with no convertView builds a fresh row from the adapter's current state,
            // whatever the list has laid out.
            View row = list.getAdapter().getView(i, null, list);
            // Distances change with the live bus, so the metre count is dropped: '约123m' becomes
            // '约m'.
            texts.add(text(row, R.id.detail).replaceAll("约\\d+m", "约m"));
            assertEquals("设置提醒", text(row, R.id.alarm));
        }
        // The first station has no bus before it, so its detail is empty.
        assertEquals(Arrays.asList("", " | 即将到站 | 约m", " | 1站后到站", " | 2站后到站", " | 即将到站 | 约m",
                " | 1站后到站", " | 即将到站 | 约m", " | 1站后到站"), texts);

        // the other direction: its stations and its buses (polled anew)
        pager.setCurrentItem(1);
        // Both checks depend on a fresh poll for direction 1: the list must start at that
        // direction's first station, and row 2 must show a bus above it.
        AppTestSupport.waitFor(() -> "金州".equals(text(list.getChildAt(0), R.id.name)) && shown(list.getChildAt(2), R.id.topBus));
        assertTrue(shown(list.getChildAt(1), R.id.bottomBus));

        detail.findViewById(R.id.rightLayout).performClick();
        // The index extra is expected to be 1, matching the direction page shown after the switch
        // above.
        Intent evaluate = shadowOf(detail).getNextStartedActivity();
        assertEquals(EvaluateActivity_.class.getName(), evaluate.getComponent().getClassName());
        assertEquals(1, evaluate.getIntExtra("index", -1));

        detail.findViewById(R.id.shareBtn).performClick();
        // The share dialog appears only after a delay, so the main looper is advanced 1.5 s of
        // looper time before its first item is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareOffersTheScreenshotOnceItIsWritten() throws Exception {
        LineDetailActivity_ detail = LineSearchTest.openLine(AppTestSupport.startApp(), "BRT");
        // Cleared so that getLatestAlertDialog can only return a dialog opened by the share tap.
        ShadowAlertDialog.reset(); // the start's update dialog
        detail.findViewById(R.id.shareBtn).performClick();
        // Advances the looper in 100 ms steps, 3 s at most, and stops as soon as any dialog
        // exists; if none appears, the next line fails on null.
        for (int i = 0; i < 30 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    /** Leaving the screen cancels a pending poll; back on it, the 15 s polling goes on. */
    @Test
    public void pollingGoesOnAfterLeavingWithAPollPending() throws Exception {
        MainActivity_ main = AppTestSupport.startApp();
        LineSearchTest.search(main, "BRT");
        // Opened through a controller so that the test can drive the activity's lifecycle by hand.
        ActivityController<LineDetailActivity_> detail = TransferDetailTest.open(main, LineDetailActivity_.class);
        final ListView list = (ListView) detail.get().findViewById(R.id.listview);
        detail.get().findViewById(R.id.stationBtn).performClick();
        ((CustomViewPager) detail.get().findViewById(R.id.viewpager)).setCurrentItem(1);
        Thread.sleep(1000); // the new page's first poll is answered; its delivery waits on the main looper
        // Goes through pause, stop, restart, start and resume while the first poll's answer is
        // still undelivered.
        detail.pause().stop().restart().start().resume();
        // Wall-clock sleep: with the second above, about one 15 s polling period has passed, so
        // the check below holds only if polling was scheduled again after resume.
        Thread.sleep(14000);
        AppTestSupport.waitFor(() -> "金州".equals(text(list.getChildAt(0), R.id.name)) && shown(list.getChildAt(2), R.id.topBus));
    }

    @Test
    public void stationListMarksBusesAtAndBetweenStations() {
        // The adapter is driven directly, with a no-op callback and four bare stations named 站0 to
        // 站3.
        LineStationListAdapter adapter = new LineStationListAdapter(RuntimeEnvironment.getApplication(), () -> { });
        List<LineStationData> stations = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            stations.add(new LineStationData());
            stations.get(i).name = "站" + i;
        }
        adapter.setDatas(new DBLineModel(), stations);
        // Buses sit at positions 0, 2 and 3; the flag tells whether each has arrived at that
        // station (true) or is still on its way (false).
        Map<Integer, Boolean> arrived = new HashMap<>();
        arrived.put(0, false);
        arrived.put(2, true);
        arrived.put(3, false);
        adapter.setBusPositions(Arrays.asList(0, 2, 3), arrived, new HashMap<Integer, String>());

        // Traced here: a bus on its way to station 0 draws nothing. An arrived bus at 2 shows
        // bottomBus on row 2 and blanks its index. A bus on its way to 3 shows topBus on row 3.
        View first = adapter.getView(0, null, null);
        assertTrue(!shown(first, R.id.topBus) && !shown(first, R.id.bottomBus));
        View second = adapter.getView(1, null, null);
        assertTrue(!shown(second, R.id.topBus) && !shown(second, R.id.bottomBus));
        View atStation = adapter.getView(2, null, null);
        assertEquals("", text(atStation, R.id.index));
        assertTrue(!shown(atStation, R.id.topBus) && shown(atStation, R.id.bottomBus));
        View last = adapter.getView(3, null, null);
        assertTrue(shown(last, R.id.topBus) && !shown(last, R.id.bottomBus));
        // a recycled row drops the bus of the row it showed before
        View reused = adapter.getView(1, last, null);
        assertTrue(!shown(reused, R.id.topBus) && "2".equals(text(reused, R.id.index)));
    }
}
