/*
 * Robolectric tests of the transfer detail screen, run with native graphics so the map and the
 * share image render real pixels. planFromXinghaiToLaohutan starts the app, fills start and end
 * through pick by answering the for-result request directly, asks for plans and waits for the plan
 * list's adapter. openDetail then clicks a row and builds the detail with open, waiting until
 * stationsLayout has children. clockAt moves the default time zone so the local clock reads a
 * chosen hour; restoreZone puts the saved zone back after each test, and freshDatabase clears
 * ORMLite's helper before each test. SettingsTest reuses open and texts.
 */
package com.dratatix.dl.zhidabus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dratatix.dl.zhidabus.db.dao.impl.CollectDaoImpl_;
import com.dratatix.dl.zhidabus.model.db.DBCollectModel;
import com.dratatix.dl.zhidabus.model.db.RouteLineData;
import com.dratatix.dl.zhidabus.ui.activity.MainActivity_;
import com.dratatix.dl.zhidabus.ui.activity.MapActivity_;
import com.dratatix.dl.zhidabus.ui.activity.TransferDetailActivity_;
import com.dratatix.dl.zhidabus.ui.activity.TransferPlanActivity_;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A plan row opens the trip detail: steps, passed stations, last-bus flag, collect, share, map. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TransferDetailTest {

    /**
     * Captured when the class loads, before any test moves the zone.
     */
    private static final TimeZone ZONE = TimeZone.getDefault();

    @Before
    public void freshDatabase() {
        OpenHelperManager.setHelper(null); // the helper is static: drop the one an earlier test opened
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(ZONE);
    }

    @Test
    public void planRowShowsStepsStationsLastBusShareAndMap() throws Exception {
        clockAt(19); // 701路 (the second ride) ends at 18:00, 23路 at 22:30
        TransferPlanActivity_ plan = planFromXinghaiToLaohutan();
        TransferDetailActivity_ detail = openDetail(plan, 0).get();

        // The name is shown with a trailing space after the last line.
        assertEquals("23路→701路 ", ((TextView) detail.findViewById(R.id.planName)).getText().toString());
        // Two rides: 5 stations to 大连火车站, then 4 stations to 老虎滩, with a walk before and after
        // them.
        assertEquals(Arrays.asList("起点(星海广场)", "步行48米", "星海广场 上车", "5站", "大连火车站 下车", "大连火车站 上车",
                "4站", "老虎滩 下车", "步行137米", "终点(老虎滩海洋公园)"), texts(detail.findViewById(R.id.detailLayout)));
        // At 19:00 the flag is visible because 701路 has already stopped at 18:00.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.stopFlag).getVisibility());

        // Tapping the station count shows the first ride's stations in order.
        detail.findViewById(R.id.stationNum).performClick();
        assertEquals(Arrays.asList("中山公园", "西安路", "五一广场", "人民广场"),
                texts(detail.findViewById(R.id.stationsLayout)));

        detail.findViewById(R.id.collectBtn).performClick();
        // The toast comes at once, but the row itself is only written when the screen is left, as
        // the second test shows.
        assertEquals("已收藏", ShadowToast.getTextOfLatestToast());

        detail.findViewById(R.id.shareBtn).performClick();
        ShadowAlertDialog share = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("分享到", share.getTitle());
        share.clickOnItem(0);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // Sharing writes a PNG file of non-zero length to external storage.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "换乘方案.png").length() > 0);

        detail.findViewById(R.id.rightBtn).performClick();
        MapActivity_ map = AppTestSupport.next(detail, MapActivity_.class);
        View mapView = map.findViewById(R.id.mapView);
        for (int i = 0; i < 3; i++) { // the map opens at zoom 15 on the route's centre; zoom out to see it
            map.findViewById(R.id.zoomOutBtn).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // More than 2000 pixels exactly in the green colour resource show that the route is drawn
        // after zooming out.
        assertTrue(pixels(mapView, map.getResources().getColor(R.color.green)) > 2000);
    }

    @Test
    public void collectIsSavedOnLeavingAndUncollectDeletes() throws Exception {
        clockAt(12);
        TransferPlanActivity_ plan = planFromXinghaiToLaohutan();
        CollectDaoImpl_ dao = CollectDaoImpl_.getInstance_(plan);

        // Collecting and then uncollecting before leaving must leave nothing saved.
        ActivityController<TransferDetailActivity_> first = openDetail(plan, 1); // 23路→5路
        first.get().findViewById(R.id.collectBtn).performClick();
        first.get().findViewById(R.id.collectBtn).performClick();
        assertEquals("已取消", ShadowToast.getTextOfLatestToast());
        leave(first);
        assertNull(dao.queryByAddress("星海广场", "老虎滩海洋公园", "transit", "23路→5路"));

        ActivityController<TransferDetailActivity_> second = openDetail(plan, 1);
        assertEquals(View.GONE, second.get().findViewById(R.id.stopFlag).getVisibility());
        second.get().findViewById(R.id.collectBtn).performClick();
        leave(second);
        DBCollectModel saved = dao.queryByAddress("星海广场", "老虎滩海洋公园", "transit", "23路→5路");
        assertEquals("2200", saved.getStopTime()); // the earlier of 23路 (22:30) and 5路 (22:00)
        RouteLineData data = saved.getData();
        // Step 0 is the walk; steps 1 and 2 are the two rides, each saved with its stations.
        assertEquals(Arrays.asList("中山公园", "西安路", "五一广场", "人民广场"), data.steps.get(1).stations);
        assertEquals(Arrays.asList("青泥洼桥", "劳动公园", "解放广场", "南石道街", "森林动物园", "石槽"),
                data.steps.get(2).stations);

        ActivityController<TransferDetailActivity_> third = openDetail(plan, 1);
        // Reopening a saved trip shows the collected icon; one click then uncollects it, and
        // leaving deletes the row.
        assertEquals(R.drawable.ico_collect_sel,
                shadowOf(third.get().findViewById(R.id.collectBtn).getBackground()).getCreatedFromResId());
        third.get().findViewById(R.id.collectBtn).performClick();
        leave(third);
        assertNull(dao.queryByAddress("星海广场", "老虎滩海洋公园", "transit", "23路→5路"));
    }

    /** Sets the default zone so that the local time is hour:mm now (the app reads HHmm of the local clock). */
    private static void clockAt(int hour) {
        // Whole-hour offset ahead of UTC. For example, at 03 UTC and hour 19, (19 − 3 + 24) % 24 =
        // 16 gives GMT+16:00; at 22 UTC and hour 12 it gives GMT+14:00.
        int offset = (hour - LocalTime.now(ZoneOffset.UTC).getHour() + 24) % 24;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT+%02d:00", offset)));
    }

    private static TransferPlanActivity_ planFromXinghaiToLaohutan() throws Exception {
        MainActivity_ main = AppTestSupport.startApp();
        pick(main, R.id.start, "星海广场", 38.8848, 121.5965);
        pick(main, R.id.end, "老虎滩海洋公园", 38.8767, 121.6922);
        // On the transfer tab the right title asks for plans between the two places.
        main.findViewById(R.id.rightTitle).performClick();
        AppTestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity());
        TransferPlanActivity_ plan = AppTestSupport.next(main, TransferPlanActivity_.class);
        // The plan list gets its adapter only once the plans have arrived.
        AppTestSupport.waitFor(() -> ((ListView) plan.findViewById(R.id.planList)).getAdapter());
        return plan;
    }

    /** Taps a place field and returns the place as SearchLocationActivity does. */
    private static void pick(MainActivity_ main, int field, String name, double lat, double lng) {
        main.findViewById(field).performClick();
        // Takes the pending for-result request and answers it with RESULT_OK and the name,
        // latitude and longitude extras.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra("name", name).putExtra("latitude", lat).putExtra("longitude", lng));
    }

    /** Taps a plan row and opens the detail it starts, waiting for each ride's bus line answer. */
    private static ActivityController<TransferDetailActivity_> openDetail(TransferPlanActivity_ plan, int row)
            throws Exception {
        // Clicking a row starts the detail; open consumes that intent, so each click can be opened
        // only once.
        shadowOf((ListView) plan.findViewById(R.id.planList)).performItemClick(row);
        ActivityController<TransferDetailActivity_> detail = open(plan, TransferDetailActivity_.class);
        // The detail fills stationsLayout only after each ride's line answer arrives.
        AppTestSupport.waitFor(() -> ((ViewGroup) detail.get().findViewById(R.id.stationsLayout)).getChildCount() > 0);
        return detail;
    }

    /** Builds the activity that {@code from} started last, keeping its controller for the lifecycle. */
    static <A extends Activity> ActivityController<A> open(Activity from, Class<A> type) {
        // getNextStartedActivity removes the intent from the queue, so a second open without a new
        // start gets nothing.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume, and the idle after it runs anything they posted.
        ActivityController<A> controller = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** The back button, then the lifecycle Android runs when the screen closes. */
    private static void leave(ActivityController<TransferDetailActivity_> detail) {
        detail.get().findViewById(R.id.leftLayout).performClick();
        // The back button must finish the activity; the controller then runs pause, stop and
        // destroy, which is when the second test sees the favourite saved or removed.
        assertTrue(detail.get().isFinishing());
        detail.pause().stop().destroy();
    }

    /** The texts of the visible TextViews under {@code view}, in layout order. */
    static List<String> texts(View view) {
        List<String> list = new ArrayList<>();
        // A hidden view adds nothing and its subtree is skipped; a TextView's text comes before
        // its children's.
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView && ((TextView) view).length() > 0) {
            list.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view.getVisibility() == View.VISIBLE && view instanceof ViewGroup
                && i < ((ViewGroup) view).getChildCount(); i++) {
            list.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return list;
    }

    private static long pixels(View view, int color) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Draws the view into an ARGB bitmap and counts the pixels that equal the colour exactly,
        // alpha included, so blended edge pixels are not counted.
        int[] px = new int[view.getWidth() * view.getHeight()];
        bitmap.getPixels(px, 0, view.getWidth(), 0, 0, view.getWidth(), view.getHeight());
        return Arrays.stream(px).filter(p -> p == color).count();
    }
}
