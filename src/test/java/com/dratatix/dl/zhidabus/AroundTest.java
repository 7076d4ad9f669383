/*
 * Drives the around screen through a full app start: openAround starts the app, taps the around
 * button, and waits until the list holds rows. The names and row helpers read places back through
 * the adapter, skipping header views, so index 0 is always the first place. loadMore taps the list
 * footer and idles the main looper, and pull sends a touch drag; the category switch is a tap on
 * rightLayout. One test moves the device with the stub.location system property and clears it in
 * finally, because the property is shared by every test of the JVM.
 */
package com.dratatix.dl.zhidabus;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.dratatix.dl.zhidabus.ui.activity.AroundActivity_;
import com.dratatix.dl.zhidabus.ui.activity.LogisticsDetailActivity_;
import com.dratatix.dl.zhidabus.ui.activity.MainActivity_;
import com.dratatix.dl.zhidabus.ui.itemview.AroundItemView;
import com.dratatix.dl.zhidabus.ui.itemview.AroundItemView_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Food or scenery within 5 km of the stored position, nearest first, paged. */
@RunWith(RobolectricTestRunner.class)
public class AroundTest {

    /** Food: first page, load more to the end, switch to scenery, open a place's detail page. */
    @Test
    public void aroundListsFoodThenSceneryAndOpensDetail() throws Exception {
        AroundActivity_ around = openAround();
        ListView plv = (ListView) around.findViewById(R.id.plv);
        assertEquals("周边美食", text(around.findViewById(R.id.titleName)));
        // Only place rows are counted, so 10 is the size of one page.
        List<String> names = names(plv);
        assertEquals(10, names.size());
        // The row shows the distance in metres while it is under a kilometre, as 140m here.
        assertEquals(Arrays.asList("焖子王(青泥洼店)", "140m", "地址：辽宁省大连市中山区青泥街30号", "电话：0411-82699001"),
                row(plv, 0));

        // The first load-more appends the last two places, giving 12; the second finds nothing
        // more, so the list keeps its 12 rows and a toast is shown instead.
        loadMore(around);
        assertEquals(Arrays.asList("万宝海鲜舫(人民路店)", "王麻子锅烙(长春路店)"), names(plv).subList(10, 12));
        loadMore(around);
        assertEquals("已加载全部", ShadowToast.getTextOfLatestToast());
        assertEquals(12, names(plv).size());

        // The search for the other category answers later, so the test waits for its first place
        // before it checks the title.
        around.findViewById(R.id.rightLayout).performClick();
        AppTestSupport.waitFor(() -> names(plv).get(0).equals("劳动公园"));
        assertEquals("周边风景", text(around.findViewById(R.id.titleName)));
        assertEquals(Arrays.asList("劳动公园", "中山广场", "俄罗斯风情街", "东港音乐喷泉", "大连森林动物园"), names(plv));

        // performItemClick takes an adapter position, so the header count is added; +1 picks the
        // second place.
        shadowOf(plv).performItemClick(plv.getHeaderViewsCount() + 1);
        // The detail screen is started after the click is handled, so the test polls until an
        // intent is queued; a non-null intent ends the wait.
        AppTestSupport.waitFor(() -> shadowOf(around).peekNextStartedActivity());
        LogisticsDetailActivity_ web = AppTestSupport.next(around, LogisticsDetailActivity_.class);
        assertEquals("详情", text(web.findViewById(R.id.titleName)));
        // The detail URL points at the loopback server, on the port from the busserver.port
        // property or 1060 when it is unset.
        assertEquals("http://127.0.0.1:" + System.getProperty("busserver.port", "1060") + "/place?uid=bdps05",
                shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /**
     * Nearest first over the pages; a pull refresh replaces the appended rows with the first page;
     * a short first page (scenery, 5) is the end at once.
     */
    @Test
    public void pagingKeepsNearestFirstAndEnds() throws Exception {
        // Reads every row's distance as metres to check the order across the page boundary.
        AroundActivity_ around = openAround();
        ListView plv = (ListView) around.findViewById(R.id.plv);
        loadMore(around);
        List<Double> metres = new ArrayList<>();
        for (int i = 0; i < names(plv).size(); i++) {
            String d = row(plv, i).get(1);
            // "1.2km" gives 1200.0 and "140m" gives 140.0; km is tested first because "km" also
            // ends in "m".
            metres.add(d.endsWith("km") ? Double.parseDouble(d.replace("km", "")) * 1000 : Double.parseDouble(d.replace("m", "")));
        }
        assertEquals(12, metres.size());
        // A non-decreasing run over all 12, including the step from index 9 to 10, shows the
        // second page continues the order instead of starting over.
        for (int i = 1; i < metres.size(); i++) {
            assertTrue(metres.toString(), metres.get(i - 1) <= metres.get(i));
        }

        // The refresh answers later, so the test waits until the 12 rows have shrunk back to 10.
        pull(plv);
        AppTestSupport.waitFor(() -> names(plv).size() == 10);
        assertEquals("焖子王(青泥洼店)", names(plv).get(0));

        around.findViewById(R.id.rightLayout).performClick();
        // Scenery has five places, fewer than a page of 10.
        AppTestSupport.waitFor(() -> names(plv).size() == 5);
        // Cleared so the toast read below comes from this footer tap.
        ShadowToast.reset();
        around.findViewById(R.id.xlistview_footer_content).performClick();
        assertEquals("已加载全部", ShadowToast.getTextOfLatestToast());
        // A short first page counts as the end, so the footer tap adds nothing to the five rows.
        assertEquals(5, names(plv).size());
    }

    /** A second switch while the first one's search is in flight leaves the title on the listed category. */
    @Test
    public void switchingTwiceQuicklyKeepsTitleAndListTogether() throws Exception {
        AroundActivity_ around = openAround();
        ListView plv = (ListView) around.findViewById(R.id.plv);
        // Two taps with no idle between them, so the second lands while the first search is still
        // pending.
        around.findViewById(R.id.rightLayout).performClick();
        around.findViewById(R.id.rightLayout).performClick();
        AppTestSupport.waitFor(() -> names(plv).get(0).equals("劳动公园"));
        assertEquals("周边风景", text(around.findViewById(R.id.titleName)));
    }

    /** Ten places within 5 km fill the last page: a load-more past it keeps them and ends paging. */
    @Test
    public void loadMorePastFullLastPageKeepsRows() throws Exception {
        // Set before openAround so the first search runs from this position.
        System.setProperty("stub.location", "38.958,121.658");
        try {
            AroundActivity_ around = openAround();
            ListView plv = (ListView) around.findViewById(R.id.plv);
            assertEquals(10, names(plv).size());
            loadMore(around);
            // A load-more that finds nothing keeps the ten rows already listed.
            assertEquals(10, names(plv).size());
            assertEquals("已加载全部", ShadowToast.getTextOfLatestToast());
        } finally {
            System.clearProperty("stub.location");
        }
    }

    /** A row reused for a place without a phone number shows none. */
    @Test
    public void aReusedRowShowsNoPhoneForAPlaceWithout() {
        // Built outside any list so the same view can be bound twice, as a list does when it
        // reuses a row.
        AroundItemView row = AroundItemView_.build(RuntimeEnvironment.getApplication());
        PoiInfo withPhone = new PoiInfo(), without = new PoiInfo();
        withPhone.phoneNum = "(0411)82699001";
        withPhone.location = without.location = new LatLng(38.92, 121.63);
        row.bind(0, withPhone);
        // The stored "(0411)82699001" is shown with a label and as 0411-82699001.
        assertEquals("电话：0411-82699001", text(row.findViewById(R.id.phone)));
        row.bind(1, without);
        // The second bind has to overwrite the earlier phone text; an empty string means nothing
        // was left over.
        assertEquals("", text(row.findViewById(R.id.phone)));
    }

    private static AroundActivity_ openAround() throws Exception {
        MainActivity_ main = AppTestSupport.startApp();
        main.findViewById(R.id.aroundBtn).performClick();
        AroundActivity_ around = AppTestSupport.next(main, AroundActivity_.class);
        // Returns once the first search has filled the list.
        AppTestSupport.waitFor(() -> names((ListView) around.findViewById(R.id.plv)).size() > 0);
        return around;
    }

    /** Taps the list's footer ("load more"); the answer comes on the main looper. */
    private static void loadMore(AroundActivity_ around) {
        // Without the reset, a toast from an earlier step would still be the latest.
        ShadowToast.reset();
        around.findViewById(R.id.xlistview_footer_content).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pulls the list down by 500 px and lets go. */
    private static void pull(ListView plv) {
        long t = SystemClock.uptimeMillis();
        // Down at y 10, five moves from 110 to 510 in steps of 100, then up at 510: a 500 px pull
        // with event times spread over 600 ms.
        plv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 110; y <= 510; y += 100) {
            plv.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        plv.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 100, 510, 0));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The place names of the list's rows, in order. */
    private static List<String> names(ListView plv) {
        List<String> names = new ArrayList<>();
        // For example, an adapter count of 12 with one header and one footer gives 10 places.
        for (int i = 0; i < plv.getAdapter().getCount() - plv.getHeaderViewsCount() - plv.getFooterViewsCount(); i++) {
            names.add(row(plv, i).get(0));
        }
        return names;
    }

    /** The texts of row i (0 = first place) as the list draws it: name, distance, address, phone. */
    private static List<String> row(ListView plv, int i) {
        // A null convertView makes the adapter build a fresh row, so reading a row leaves the ones
        // on screen untouched.
        View view = plv.getAdapter().getView(plv.getHeaderViewsCount() + i, null, plv);
        List<String> texts = new ArrayList<>();
        for (int id : new int[] {R.id.name, R.id.distance, R.id.address, R.id.phone}) {
            texts.add(text(view.findViewById(id)));
        }
        return texts;
    }
}
