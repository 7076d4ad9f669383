/*
 * Robolectric tests of station search: each test opens the station tab with stationTab, then
 * search or nearby clicks, waits for the next started activity and builds it with
 * AppTestSupport.next. rows renders every adapter position into its texts, so rows off screen are
 * checked as well. markers and tap use reflection on the Baidu map SDK, reading BaiduMap's
 * declared overlays field and calling Marker's declared bounds method, to find markers and tap
 * them. The last test swaps AndroidAnnotations' BackgroundExecutor for a direct one and restores
 * it in a finally block.
 */
package com.dratatix.dl.zhidabus;

import android.app.Activity;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.dratatix.dl.zhidabus.db.dao.impl.UuidDaoImpl_;
import com.dratatix.dl.zhidabus.model.db.DBStationModel;
import com.dratatix.dl.zhidabus.model.db.DBUuidModel;
import com.dratatix.dl.zhidabus.ui.activity.LineDetailActivity_;
import com.dratatix.dl.zhidabus.ui.activity.MainActivity_;
import com.dratatix.dl.zhidabus.ui.activity.MapActivity_;
import com.dratatix.dl.zhidabus.ui.activity.StationDetailActivity_;
import com.dratatix.dl.zhidabus.ui.activity.StationListActivity_;
import com.dratatix.dl.zhidabus.ui.itemview.StationItemView;
import com.dratatix.dl.zhidabus.ui.itemview.StationItemView_;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.androidannotations.api.BackgroundExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The station search tab, the station list, its map and the station's lines. */
@RunWith(RobolectricTestRunner.class)
public class StationTest {

    /** Empty input, a name, and the nearby button (stations within 1000 m, nearest first). */
    @Test
    public void stationTabListsStationsByNameAndNearby() throws Exception {
        MainActivity_ main = stationTab();
        // With the field still empty, searching only shows a toast.
        main.findViewById(R.id.searchBtn).performClick();
        assertEquals("请输入查询站点名称", ShadowToast.getTextOfLatestToast());

        StationListActivity_ byName = search(main, "大连火车站");
        assertEquals("大连火车站", text(byName, R.id.titleName));
        // Each row gives the distance, the name, and the lines joined with ";".
        assertEquals(Arrays.asList(Arrays.asList("446m", "大连火车站", "5路;10路;23路;701路")), rows(byName));

        // the BRT-only station 大连火车站北 (733 m) is unknown to Baidu, so every row has its lines
        StationListActivity_ nearby = nearby(main);
        assertEquals("附近站点", text(nearby, R.id.titleName));
        // Sorted by distance, from 141 m up to 932 m, all under the 1000 m limit.
        assertEquals(Arrays.asList(
                Arrays.asList("141m", "青泥洼桥", "5路;10路;16路"),
                Arrays.asList("446m", "大连火车站", "5路;10路;23路;701路"),
                Arrays.asList("459m", "友好广场", "10路;701路"),
                Arrays.asList("771m", "劳动公园", "5路;16路"),
                Arrays.asList("932m", "中山广场", "10路;701路")), rows(nearby));
    }

    /** A station no Baidu line serves is not found; a station far away shows its distance in km. */
    @Test
    public void stationNamesNotFoundAndFar() throws Exception {
        MainActivity_ main = stationTab();
        ((EditText) main.findViewById(R.id.edit)).setText("金州");
        main.findViewById(R.id.searchBtn).performClick();
        // The lookup is asynchronous, so the test waits for the toast; no activity may be started.
        AppTestSupport.waitFor(() -> "查询不到相关站点".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        StationListActivity_ far = search(main, "西安路");
        // At 3.6 km the distance is shown in km instead of metres.
        assertEquals(Arrays.asList(Arrays.asList("3.6km", "西安路", "16路;23路")), rows(far));
    }

    /** Map markers, a station's lines grouped into directions, a line's detail, share. */
    @Test
    public void stationListMapDetailLineAndShare() throws Exception {
        StationListActivity_ list = nearby(stationTab());

        list.findViewById(R.id.rightBtn).performClick();
        MapActivity_ map = AppTestSupport.next(list, MapActivity_.class);
        // Idling lets the map add its markers before the overlays are read.
        shadowOf(Looper.getMainLooper()).idle();
        MapView mapView = (MapView) map.findViewById(R.id.mapView);
        // a marker at each station; tapping one shows the station's name
        List<Marker> markers = markers(mapView);
        ListView stations = (ListView) list.findViewById(R.id.stationList);
        // Every station in the list needs a marker at exactly its coordinates, compared with ==.
        for (int i = 0; i < stations.getCount(); i++) {
            DBStationModel s = (DBStationModel) stations.getItemAtPosition(i);
            assertTrue(s.name, markers.stream().anyMatch(m -> m.getPosition().latitude == s.latitude
                    && m.getPosition().longitude == s.longitude));
        }
        DBStationModel first = (DBStationModel) stations.getItemAtPosition(0);
        // The first station's marker is picked by latitude alone and tapped at the centre of its
        // bounds.
        tap(mapView, markers.stream().filter(m -> m.getPosition().latitude == first.latitude).findFirst().get());
        assertEquals("青泥洼桥", ShadowToast.getTextOfLatestToast());

        shadowOf(stations).performItemClick(0);
        // The detail starts after an asynchronous lookup, so the test waits for the started intent
        // first.
        AppTestSupport.waitFor(() -> shadowOf(list).peekNextStartedActivity());
        StationDetailActivity_ detail = AppTestSupport.next(list, StationDetailActivity_.class);
        assertEquals("青泥洼桥", text(detail, R.id.titleName));
        // Each line row has the line name, then its two directions joined by a newline.
        assertEquals(Arrays.asList(
                Arrays.asList("5路", "大连火车站-老虎滩\n老虎滩-大连火车站"),
                Arrays.asList("10路", "香炉礁-东港\n东港-香炉礁"),
                Arrays.asList("16路", "大连北站-青泥洼桥\n青泥洼桥-大连北站")), rows(detail));

        ListView lines = (ListView) detail.findViewById(R.id.lineList);
        // Position 2 is 16路, the third row above.
        shadowOf(lines).performItemClick(2);
        AppTestSupport.waitFor(() -> shadowOf(detail).peekNextStartedActivity());
        LineDetailActivity_ line = AppTestSupport.next(detail, LineDetailActivity_.class);
        assertEquals("16路", text(line, R.id.titleName));

        detail.findViewById(R.id.rightLayout).performClick();
        // The share dialog opens after a delay, so the looper is run 500 ms ahead before the
        // dialog is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    /** A row reused for another station before its line lookup answers keeps the new station's lines. */
    @Test
    public void aReusedRowKeepsItsNewStationsLines() {
        // Clears ORMLite's static helper so the uuid table starts empty.
        OpenHelperManager.setHelper(null);
        // looked has only a line uuid, which must be looked up in this table; stored already
        // carries its line names.
        UuidDaoImpl_.getInstance_(RuntimeEnvironment.getApplication()).addUuid(new DBUuidModel("u16", "16路", 0));
        DBStationModel looked = new DBStationModel(), stored = new DBStationModel();
        looked.lineUuids = "u16";
        stored.lineNames = "5路;10路";
        StationItemView row = StationItemView_.build(RuntimeEnvironment.getApplication());
        BackgroundExecutor.setExecutor(Runnable::run); // the lookup runs at once, its answer waits on the main looper
        try {
            // Binding looked queues its lookup's answer on the main looper; the rebind to stored
            // happens before that answer arrives.
            row.bind(0, looked);
            row.bind(1, stored);
        } finally {
            // Restored in finally so that later tests get the default executor back even if bind
            // throws.
            BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
        }
        // Running the queued answer must not overwrite the lines of stored, the row's current
        // station.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5路;10路", ((TextView) row.findViewById(R.id.stationLine)).getText().toString());
    }

    private static MainActivity_ stationTab() {
        MainActivity_ main = AppTestSupport.startApp();
        main.findViewById(R.id.station).performClick();
        // Idling lets the tab switch finish, so the station tab's views are in place.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static StationListActivity_ search(MainActivity_ main, String name) throws Exception {
        ((EditText) main.findViewById(R.id.edit)).setText(name);
        main.findViewById(R.id.searchBtn).performClick();
        // The search is asynchronous, so the test waits until an activity has been started.
        AppTestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity());
        return AppTestSupport.next(main, StationListActivity_.class);
    }

    private static StationListActivity_ nearby(MainActivity_ main) throws Exception {
        // On the station tab the right title reads 附近 and starts the nearby list.
        assertEquals("附近", text(main, R.id.rightTitle));
        main.findViewById(R.id.rightTitle).performClick();
        AppTestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity());
        return AppTestSupport.next(main, StationListActivity_.class);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts of every row of the activity's list, as the list draws them. */
    private static List<List<String>> rows(Activity activity) {
        // The list is the first child of mainBody; idling lets its adapter fill first.
        ListView list = (ListView) ((ViewGroup) activity.findViewById(R.id.mainBody)).getChildAt(0);
        shadowOf(Looper.getMainLooper()).idle();
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            List<String> texts = new ArrayList<>();
            // A null convertView makes the adapter build a fresh row for every position, whether
            // or not it is on screen.
            collect(list.getAdapter().getView(i, null, list), texts);
            rows.add(texts);
        }
        return rows;
    }

    private static void collect(View view, List<String> texts) {
        // Unlike TransferDetailTest.texts, visibility is ignored; a non-empty TextView adds its
        // text, and a ViewGroup is searched depth-first.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static List<Marker> markers(MapView mapView) throws Exception {
        // Reads the overlays list of the BaiduMap behind the view by reflection and keeps only the
        // Marker entries.
        Field overlays = BaiduMap.class.getDeclaredField("overlays");
        overlays.setAccessible(true);
        List<Marker> markers = new ArrayList<>();
        for (Object o : (List<Object>) overlays.get(mapView.getMap())) {
            if (o instanceof Marker) {
                markers.add((Marker) o);
            }
        }
        return markers;
    }

    private static void tap(MapView mapView, Marker marker) throws Exception {
        // Calls Marker's declared bounds(MapView) to get the marker's rectangle on screen.
        Method bounds = Marker.class.getDeclaredMethod("bounds", MapView.class);
        bounds.setAccessible(true);
        RectF r = (RectF) bounds.invoke(marker, mapView);
        long t = SystemClock.uptimeMillis();
        // A down and an up at the centre of that rectangle, 50 ms apart, make a tap.
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0));
    }
}
