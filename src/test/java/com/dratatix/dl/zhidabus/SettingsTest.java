/*
 * Robolectric tests for the settings tab, the favourites screens and the favourites table. Each
 * test seeds rows through CollectDaoImpl_ with the save helper, then drives the screens by
 * clicking views and idling the main looper. Each next screen is built with
 * TransferDetailTest.open from the intent the previous screen started, so a click must always come
 * before each open. ORMLite's static helper is cleared before each test so the table starts empty.
 * The stub.latestVersion property is cleared after each test so the update test's value does not
 * carry over.
 */
package com.dratatix.dl.zhidabus;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dratatix.dl.zhidabus.db.DataMemoryInstance;
import com.dratatix.dl.zhidabus.db.dao.impl.CollectDaoImpl_;
import com.dratatix.dl.zhidabus.model.db.DBCollectModel;
import com.dratatix.dl.zhidabus.model.db.RouteLineData;
import com.dratatix.dl.zhidabus.model.db.RouteStepData;
import com.dratatix.dl.zhidabus.ui.activity.CollectDetailActivity_;
import com.dratatix.dl.zhidabus.ui.activity.CollectListActivity_;
import com.dratatix.dl.zhidabus.ui.activity.MainActivity_;
import com.dratatix.dl.zhidabus.ui.itemview.CollectItemView;
import com.dratatix.dl.zhidabus.ui.itemview.CollectItemView_;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings tab (version, favourites, update check, share) and the favourites table's queries. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void freshDatabase() {
        OpenHelperManager.setHelper(null); // the helper is static: drop the one an earlier test opened
    }

    /**
     * Runs even when a test fails, so a version set by updateCheckToastsOrOffersTheNewVersion
     * never reaches the next test.
     */
    @After
    public void clearLatestVersion() {
        System.clearProperty("stub.latestVersion");
    }

    @Test
    public void settingsShowVersionFavouritesAndShare() throws Exception {
        // The transit favourite has a walk step and a five-station ride; the walk favourite is
        // saved later (time 2000) and has no steps.
        CollectDaoImpl_ dao = CollectDaoImpl_.getInstance_(RuntimeEnvironment.getApplication());
        RouteStepData walk = new RouteStepData();
        walk.instruction = "步行48米";
        RouteStepData ride = new RouteStepData();
        ride.type = 1;
        ride.entrance = "星海广场";
        ride.exit = "大连火车站";
        ride.num = 5;
        ride.stations = Arrays.asList("中山公园", "西安路", "五一广场", "人民广场");
        // The title's arrow comes back in the row's line field as "23路 - 5路".
        save(dao, "transit", "星海广场", "老虎滩海洋公园", "23路→5路", 1000, Arrays.asList(walk, ride));
        // A walk row's line field is empty, so rows() trims it down to the trip name alone.
        save(dao, "walk", "友好广场", "中山广场", "方案 1", 2000, null);

        MainActivity_ main = AppTestSupport.startApp();
        main.findViewById(R.id.setting).performClick();
        // Idling lets the tab switch finish before the version text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("V1.0.0", ((TextView) main.findViewById(R.id.version)).getText().toString());

        main.findViewById(R.id.collect).performClick();
        ActivityController<CollectListActivity_> list = TransferDetailTest.open(main, CollectListActivity_.class);
        ListView rows = (ListView) list.get().findViewById(R.id.collectList);
        // Newest first: the walk (time 2000) comes before the transit trip (time 1000).
        assertEquals(Arrays.asList("友好广场→中山广场", "星海广场→老虎滩海洋公园 23路 - 5路"), rows(rows));

        View first = rows.getChildAt(0);
        // Swipes at the vertical centre of the first row; a scrollX above zero shows the row slid
        // left.
        swipeLeft(rows, first.getTop() + first.getHeight() / 2);
        assertTrue(first.getScrollX() > 0);
        // The delete text is the first child of the row's second child, so this depends on the row
        // layout.
        TextView delete = (TextView) ((ViewGroup) ((ViewGroup) first).getChildAt(1)).getChildAt(0);
        assertEquals("删除", delete.getText().toString());
        delete.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("星海广场→老虎滩海洋公园 23路 - 5路"), rows(rows));

        // The transit row is now at position 0; clicking it starts the detail, and the list is
        // paused and stopped as it would be when covered.
        shadowOf(rows).performItemClick(0);
        list.pause().stop();
        ActivityController<CollectDetailActivity_> detail = TransferDetailTest.open(list.get(), CollectDetailActivity_.class);
        // Start, the walk instruction, boarding at the entrance, the count taken from num = 5, the
        // exit, then the end; the saved instructions list does not show up here.
        assertEquals(Arrays.asList("起点(星海广场)", "步行48米", "星海广场 上车", "5站", "大连火车站 下车",
                "终点(老虎滩海洋公园)"), TransferDetailTest.texts(detail.get().findViewById(R.id.detailLayout)));
        detail.get().findViewById(R.id.stationNum).performClick();
        assertEquals(ride.stations, TransferDetailTest.texts(detail.get().findViewById(R.id.stationsLayout)));
        // The favourite opens already collected, so this click uncollects it.
        detail.get().findViewById(R.id.collectBtn).performClick();
        assertEquals("已取消", ShadowToast.getTextOfLatestToast());
        detail.get().findViewById(R.id.leftLayout).performClick();
        detail.pause().stop().destroy();
        // Only after the detail is destroyed and the list resumes do both the list and the table
        // show the deletion.
        list.restart().start().resume();
        assertEquals(0, rows.getCount());
        assertTrue(dao.queryAll().isEmpty());

        // The main activity is still alive behind the closed screens, and its view with id shadow
        // opens the share dialog.
        main.findViewById(R.id.shadow).performClick();
        assertEquals("分享到", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void favouriteDetailRestoredWithoutItsRouteCloses() {
        // Nothing is set as collectModel, and the non-null Bundle makes setup restore the activity
        // from saved state.
        DataMemoryInstance.getInstance().collectModel = null; // the process was killed in the background
        CollectDetailActivity_ detail = Robolectric.buildActivity(CollectDetailActivity_.class).setup(new Bundle()).get();
        // With no trip to show, the detail finishes at once instead of failing.
        assertTrue(detail.isFinishing());
    }

    /** A trip collected before its rides' stations came in (TransferDetailActivity saves null) still opens. */
    @Test
    public void favouriteSavedWithoutRideStationsOpens() {
        CollectDaoImpl_ dao = CollectDaoImpl_.getInstance_(RuntimeEnvironment.getApplication());
        // ride.stations stays null, as it is for a trip collected before its stations arrived.
        RouteStepData ride = new RouteStepData();
        ride.type = 1;
        ride.entrance = "星海广场";
        ride.exit = "大连火车站";
        ride.num = 5;
        save(dao, "transit", "星海广场", "老虎滩", "23路", 1000, Arrays.asList(ride));
        // The detail reads the favourite from the DataMemoryInstance singleton, so it must be set
        // before the activity is built.
        DataMemoryInstance.getInstance().collectModel = dao.queryAll().get(0);
        CollectDetailActivity_ detail = Robolectric.buildActivity(CollectDetailActivity_.class).setup().get();
        // No walk step is saved here, so the steps go straight from the start to boarding.
        assertEquals(Arrays.asList("起点(星海广场)", "星海广场 上车", "5站", "大连火车站 下车", "终点(老虎滩)"),
                TransferDetailTest.texts(detail.findViewById(R.id.detailLayout)));
    }

    @Test
    public void updateCheckToastsOrOffersTheNewVersion() throws Exception {
        // 1.0.0 matches the V1.0.0 shown on the tab, so the check gives a toast and opens no
        // dialog.
        System.setProperty("stub.latestVersion", "1.0.0");
        MainActivity_ main = AppTestSupport.startApp();
        main.findViewById(R.id.setting).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        main.findViewById(R.id.update).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("当前为最新版本", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A higher version on the same running screen opens the dialog instead, with the version
        // at the start of its message.
        System.setProperty("stub.latestVersion", "1.0.1");
        main.findViewById(R.id.update).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("发现新版本", dialog.getTitle());
        assertTrue(dialog.getMessage().toString().startsWith("最新版本：1.0.1"));

        // Reset so the next assertion sees a toast from this click and not the one from the first
        // check.
        ShadowToast.reset();
        // With no active network, the toast is already there when performClick returns, with no
        // looper idle before the assertion.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        main.findViewById(R.id.update).performClick();
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favouritesAreFoundByStartEndTypeAndTitleAndListedNewestFirst() {
        CollectDaoImpl_ dao = CollectDaoImpl_.getInstance_(RuntimeEnvironment.getApplication());
        // The times are 1000, 3000, 2000 and 4000, so queryAll must return the fourth, second,
        // third and first rows in that order.
        save(dao, "transit", "星海广场", "老虎滩", "23路→5路", 1000, null);
        save(dao, "transit", "星海广场", "老虎滩", "23路→701路", 3000, null);
        save(dao, "walk", "星海广场", "老虎滩", "方案 1", 2000, null);
        save(dao, "transit", "老虎滩", "星海广场", "23路→5路", 4000, null);
        List<String> order = new ArrayList<>();
        for (DBCollectModel m : dao.queryAll()) {
            order.add(m.getData().start + " " + m.getData().title);
        }
        assertEquals(Arrays.asList("老虎滩 23路→5路", "星海广场 23路→701路", "星海广场 方案 1", "星海广场 23路→5路"), order);

        DBCollectModel found = dao.queryByAddress("星海广场", "老虎滩", "transit", "23路→5路");
        assertEquals("星海广场", found.getData().start);
        // Swapping start and end finds the reverse trip, which is its own row.
        assertEquals("老虎滩", dao.queryByAddress("老虎滩", "星海广场", "transit", "23路→5路").getData().start);
        assertNull(dao.queryByAddress("星海广场", "老虎滩", "drive", "23路→5路"));
        assertNull(dao.queryByAddress("星海广场", "老虎滩", "transit", "23路→10路"));
        assertNull(dao.queryByAddress("星海广场", "中山广场", "transit", "23路→5路"));

        // Deleting one of four rows leaves three, and the deleted trip can no longer be found.
        dao.deleteById(found.getId());
        assertNull(dao.queryByAddress("星海广场", "老虎滩", "transit", "23路→5路"));
        assertEquals(3, dao.queryAll().size());
    }

    /** A favourites row reused for a walk shows no lines of the transit trip it showed before. */
    @Test
    public void aReusedFavouriteRowDropsTheTransitLines() {
        CollectDaoImpl_ dao = CollectDaoImpl_.getInstance_(RuntimeEnvironment.getApplication());
        save(dao, "transit", "星海广场", "老虎滩", "23路→5路", 1000, null);
        save(dao, "walk", "友好广场", "中山广场", "方案 1", 2000, null);
        // Newest first, so saved.get(0) is the walk (time 2000) and saved.get(1) is the transit
        // trip.
        List<DBCollectModel> saved = dao.queryAll();
        CollectItemView row = CollectItemView_.build(RuntimeEnvironment.getApplication());
        // The same row is bound to the transit trip and then to the walk, as a recycled list row
        // would be.
        row.bind(saved.get(1));
        row.bind(saved.get(0));
        assertEquals("", ((TextView) row.findViewById(R.id.line)).getText().toString());
    }

    /**
     * Fills a RouteLineData with a fixed city and instructions; steps may be null. The fixed stop
     * time "2200" goes with it, and time sets the list order.
     */
    private static void save(CollectDaoImpl_ dao, String type, String start, String end, String title, long time,
                             List<RouteStepData> steps) {
        RouteLineData data = new RouteLineData();
        data.type = type;
        data.start = start;
        data.end = end;
        data.title = title;
        data.city = "大连市";
        data.steps = steps;
        data.instructions = Arrays.asList("步行800米,到达终点");
        dao.addCollect(new DBCollectModel(data, "2200", time));
    }

    private static void swipeLeft(ListView list, int y) {
        // Each event is stamped 20 ms after the one before, because t += 20 runs as the event time
        // argument.
        long t = SystemClock.uptimeMillis();
        // Down at x = 300, moves to 200 and then 40, and up at 40: a 260 px drag to the left at
        // height y.
        int[][] moves = {{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_MOVE, 40},
                {MotionEvent.ACTION_UP, 40}};
        for (int[] m : moves) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t += 20, m[0], m[1], y, 0));
        }
        // Idling lets the row's scroll settle before the caller reads scrollX.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Each row's trip ("start→end") and, for transit, its lines. */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        // getChildCount counts only the rows currently laid out, not the adapter's whole count.
        for (int i = 0; i < list.getChildCount(); i++) {
            String line = ((TextView) list.getChildAt(i).findViewById(R.id.line)).getText().toString();
            // trim drops the trailing space left when the line field is empty.
            rows.add((((TextView) list.getChildAt(i).findViewById(R.id.name)).getText() + " " + line).trim());
        }
        return rows;
    }
}
