/*
 * Robolectric tests that pick start and end points on the main screen, tap the title search button
 * and check the transfer plan screen it opens: the transit plans with their tags, the drive and
 * walk plans, and the toasts for refused searches. Plans arrive some time after the tap, so the
 * helpers search and plans wait through AppTestSupport.waitFor before anything is read. The last
 * two tests build a plan row directly and bind it twice, to check that a reused row keeps nothing
 * from the plan it showed before.
 */
package com.dratatix.dl.zhidabus;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.search.route.TransitRouteLine;
import com.dratatix.dl.zhidabus.db.DataMemoryInstance;
import com.dratatix.dl.zhidabus.ui.activity.MainActivity_;
import com.dratatix.dl.zhidabus.ui.activity.TransferPlanActivity_;
import com.dratatix.dl.zhidabus.ui.adapter.TransferPlanListAdapter;
import com.dratatix.dl.zhidabus.ui.itemview.TransferPlanItemView;
import com.dratatix.dl.zhidabus.ui.itemview.TransferPlanItemView_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static com.dratatix.dl.zhidabus.SearchLocationTest.choose;
import static com.dratatix.dl.zhidabus.SearchLocationTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Planning a trip from the transfer tab; TransferPlanActivity's plans, tags and modes. */
@RunWith(RobolectricTestRunner.class)
public class TransferPlanTest {

    @Test
    public void searchListsTaggedPlansAndSwitchesModes() throws Exception {
        MainActivity_ main = AppTestSupport.startApp();
        choose(main, R.id.start, "老虎滩", 0);
        choose(main, R.id.end, "渔家小院", 0);
        // The swap exchanges the two points; the end then shows the full name of the place picked
        // for 老虎滩, not the typed text.
        main.findViewById(R.id.changeBtn).performClick();
        assertEquals("渔家小院", text(main, R.id.start));
        assertEquals("老虎滩海洋公园", text(main, R.id.end));

        TransferPlanActivity_ plan = search(main);
        ListView plans = plans(plan, 2);
        // the quickest plan walks more than the second one; both take one bus
        assertEquals("|701路 |31分钟 | 3站 | 步行841米|时间最短|换乘最少", texts(plans.getChildAt(0)));
        assertEquals("|5路 |35分钟 | 6站 | 步行801米|步行最少", texts(plans.getChildAt(1)));

        // Drive and walk each give a single plan; both cover 5.8 km and differ only in time.
        plan.findViewById(R.id.driveBtn).performClick();
        assertEquals("|方案 1 |11分钟  5.8公里", texts(plans(plan, 1)));
        plan.findViewById(R.id.walkBtn).performClick();
        assertEquals("|方案 1 |1时20分钟  5.8公里", texts(plans(plan, 1)));
        // Back on transit, the list returns to the two bus plans.
        plan.findViewById(R.id.transitBtn).performClick();
        plans(plan, 2);
    }

    @Test
    public void refusesMissingOrSamePointsAndFallsBackToWalkingWhenTooNear() throws Exception {
        MainActivity_ main = AppTestSupport.startApp();
        // With no points chosen, the search button is refused with a toast, and the checks go in
        // order: missing start, then missing end, then equal points.
        main.findViewById(R.id.rightTitle).performClick();
        assertEquals("请输入起点", ShadowToast.getTextOfLatestToast());
        choose(main, R.id.start, "友好广场", 0);
        main.findViewById(R.id.rightTitle).performClick();
        assertEquals("请输入终点", ShadowToast.getTextOfLatestToast());
        choose(main, R.id.end, "友好广场", 0);
        main.findViewById(R.id.rightTitle).performClick();
        assertEquals("起点和终点不能相同", ShadowToast.getTextOfLatestToast());

        // my location is some 430 m from 友好广场: too near for a bus
        main.findViewById(R.id.locationBtn).performClick();
        // The location button fills the start with the address of the current location.
        assertEquals("辽宁省大连市中山区中山路129号", text(main, R.id.start));
        TransferPlanActivity_ plan = search(main);
        // A single walking plan of 6 minutes over 0.4 km is shown instead of bus plans.
        assertEquals("|方案 1 |6分钟  0.4公里", texts(plans(plan, 1)));
        assertEquals("起点终点太近，请参考步行方案", ShadowToast.getTextOfLatestToast());
        // Clearing the toast lets the next assert prove that the transit button shows the warning
        // again, rather than reading the earlier toast.
        ShadowToast.reset();
        plan.findViewById(R.id.transitBtn).performClick();
        assertEquals("起点终点太近，请参考步行方案", ShadowToast.getTextOfLatestToast());
        // Transit is not switched to; the single walking plan stays.
        plans(plan, 1);
    }

    @Test
    public void searchAgainAfterNoBusRouteOpensThePlanOnce() throws Exception {
        MainActivity_ main = AppTestSupport.startApp();
        choose(main, R.id.start, "付家庄", 0); // over 2 km from any bus station
        choose(main, R.id.end, "老虎滩", 0);
        main.findViewById(R.id.rightTitle).performClick();
        AppTestSupport.waitFor(() -> "抱歉，未找到结果".equals(ShadowToast.getTextOfLatestToast()));
        // A search that finds no bus route opens no plan screen.
        assertNull(shadowOf(main).getNextStartedActivity());

        main.findViewById(R.id.locationBtn).performClick();
        search(main);
        // No further start may be queued beyond the one search waited for, so the failed first
        // search does not open the plan screen a second time.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aRowBoundToAnotherTransitPlanShowsThatPlanAlone() throws Exception {
        MainActivity_ main = AppTestSupport.startApp();
        choose(main, R.id.start, "渔家小院", 0);
        choose(main, R.id.end, "老虎滩", 0);
        plans(search(main), 2);
        // The plans the list shows are read back from DataMemoryInstance, so both rows below come
        // from the same search.
        List<TransitRouteLine> lines = DataMemoryInstance.getInstance().transitRouteLines;
        TransferPlanItemView row = TransferPlanItemView_.build(main);
        row.bindTransit(lines.get(0));
        row.bindTransit(lines.get(1));
        // Only the second plan's name and description remain after two binds; nothing of the first
        // is kept or appended.
        assertEquals("5路", ((TextView) row.findViewById(R.id.planName)).getText().toString());
        assertEquals("35分钟 | 6站 | 步行801米", ((TextView) row.findViewById(R.id.planDesc)).getText().toString());
    }

    /** A row reused for another plan shows none of the tags of the plan it showed before. */
    @Test
    public void aReusedRowDropsTheTagsOfItsFormerPlan() {
        // With these arguments row 0 gets the time tag; row 1, built into the same view, must hide
        // the whole tag layout.
        TransferPlanListAdapter adapter = new TransferPlanListAdapter(RuntimeEnvironment.getApplication(),
                Arrays.asList("23路", "5路"), Arrays.asList("30分钟", "40分钟"), 0, 0, 0);
        View row = adapter.getView(0, null, null);
        assertEquals(View.VISIBLE, row.findViewById(R.id.timeTag).getVisibility());
        // Passing the row as the convert view makes the adapter reuse it, as a scrolling ListView
        // would.
        adapter.getView(1, row, null);
        assertEquals(View.GONE, row.findViewById(R.id.tagLayout).getVisibility());
    }

    private static String text(MainActivity_ main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** Taps the title button "搜索" and builds the plan screen it opens once all three plans are in. */
    private static TransferPlanActivity_ search(MainActivity_ main) throws Exception {
        main.findViewById(R.id.rightTitle).performClick();
        // Peeking leaves the queued start in place, so AppTestSupport.next can still take it.
        AppTestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity());
        return AppTestSupport.next(main, TransferPlanActivity_.class);
    }

    /** The plan list once it shows {@code rows} rows. */
    private static ListView plans(TransferPlanActivity_ plan, int rows) throws Exception {
        ListView list = (ListView) plan.findViewById(R.id.planList);
        // Waits for an exact row count, so a list that is still empty or still has the rows of
        // another mode keeps the wait going.
        AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getChildCount() == rows);
        return list;
    }
}
