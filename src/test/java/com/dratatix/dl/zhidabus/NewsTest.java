/*
 * Robolectric tests of the news tab: a first page of ten rows, pull refresh, load-more paging,
 * opening a detail screen, per-row read marks and the main screen's unread flag. Rows are read
 * through the PListView adapter. Its position 0 is the pull header and its last position the
 * load-more footer, so list row r is adapter position r + 1. The shared ORMLite helper is reset
 * before each test.
 */
package com.dratatix.dl.zhidabus;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dratatix.dl.zhidabus.db.dao.NewsDao;
import com.dratatix.dl.zhidabus.db.dao.impl.NewsDaoImpl_;
import com.dratatix.dl.zhidabus.model.db.DBNewsModel;
import com.dratatix.dl.zhidabus.ui.activity.MainActivity_;
import com.dratatix.dl.zhidabus.ui.activity.NewsDetailActivity_;
import com.dratatix.dl.zhidabus.ui.view.plistview.PListView;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The news tab, its paging, read flags and the main screen's unread flag. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    @Before
    public void freshDatabase() {
        OpenHelperManager.setHelper(null); // the static helper would keep an earlier test's database
    }

    private static PListView openNewsTab(MainActivity_ main) throws Exception {
        main.findViewById(R.id.news).performClick();
        // waitFor gives back the list once the tab is inflated and its adapter holds at least one
        // news row.
        return AppTestSupport.waitFor(() -> {
            PListView plv = (PListView) main.findViewById(R.id.plv);
            return plv != null && rows(plv) > 0 ? plv : null;
        });
    }

    private static int rows(PListView plv) {
        return plv.getAdapter().getCount() - 2; // without the pull header and the load-more footer
    }

    /** The title of a row as the list draws it. */
    private static TextView row(PListView plv, int row) {
        // Built with no convertView, so it reflects the adapter's current data. The right compound
        // drawable (index 2) is present on unread rows and null on read ones.
        return (TextView) plv.getAdapter().getView(row + 1, null, plv).findViewById(R.id.newsTitle);
    }

    private static void tapRow(PListView plv, int row) {
        // The view, the adapter position and the id passed are all for row + 1, which skips the
        // header. Idling lets the click's posted work run.
        plv.performItemClick(plv.getAdapter().getView(row + 1, null, plv), row + 1, row + 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newsTabLoadsRefreshesAndOpensAnItem() throws Exception {
        MainActivity_ main = AppTestSupport.startApp();
        View flag = main.findViewById(R.id.flag);
        // The flag is hidden before the tab loads; once the first ten items are in, unread news
        // exist and it shows.
        assertEquals(View.GONE, flag.getVisibility());

        PListView plv = openNewsTab(main);
        assertEquals(10, rows(plv));
        assertEquals("清明节期间公交加密班次", row(plv, 0).getText().toString());
        assertEquals("春节期间公交线路运营时间调整", row(plv, 9).getText().toString());
        assertEquals(View.VISIBLE, flag.getVisibility());

        // A refresh replaces the rows: the first title changes and the count stays at ten.
        plv.startRefresh();
        AppTestSupport.waitFor(() -> row(plv, 0).getText().toString().equals("老年卡年审通知"));
        assertEquals(10, rows(plv));

        tapRow(plv, 0);
        NewsDetailActivity_ detail = AppTestSupport.next(main, NewsDetailActivity_.class);
        assertEquals("资讯详情", ((TextView) detail.findViewById(R.id.titleName)).getText().toString());
        assertEquals("老年卡年审通知。详情请咨询公交服务热线0411-84326888，感谢广大乘客的理解与支持。",
                ((TextView) detail.findViewById(R.id.detail)).getText().toString());
        // The opened row loses its unread mark; the next row keeps it.
        assertNull(row(plv, 0).getCompoundDrawables()[2]);
        assertNotNull(row(plv, 1).getCompoundDrawables()[2]);
    }

    @Test
    public void loadMorePastTheSecondPageRepeatsNothing() throws Exception {
        // 25 stored items, of which the first page shows 10.
        PListView plv = newsTabWith(25);
        assertEquals(10, rows(plv));

        View more = plv.findViewById(R.id.xlistview_footer_content);
        // Two taps add 10 and then 5 rows, 10 + 10 + 5 = 25, ordered 资讯25 down to 资讯1.
        more.performClick();
        more.performClick();
        assertEquals(25, rows(plv));
        for (int i = 0; i < 25; i++) {
            assertEquals("资讯" + (25 - i), row(plv, i).getText().toString());
        }
        // A third tap finds nothing more: a toast, and still 25 rows with no repeats.
        more.performClick();
        assertEquals("已加载全部", ShadowToast.getTextOfLatestToast());
        assertEquals(25, rows(plv));
    }

    /** Starts the app, stores {@code count} unread items (ids 1 to count) and opens the news tab. */
    private static PListView newsTabWith(int count) throws Exception {
        MainActivity_ main = AppTestSupport.startApp();
        NewsDao dao = NewsDaoImpl_.getInstance_(main);
        for (int id = 1; id <= count; id++) {
            // Ids 1 to count with titles 资讯1 to 资讯count, all unread and with the same time.
            dao.addNews(new DBNewsModel(id, "资讯" + id, "内容" + id, "2026-01-01 09:00:00", false));
        }
        return openNewsTab(main);
    }

    @Test
    public void readingMarksTheRowAndTheUnreadFlagFollows() throws Exception {
        NewsDao dao = NewsDaoImpl_.getInstance_(RuntimeEnvironment.getApplication());
        // Fresh database: nothing is unread yet.
        assertFalse(dao.hasUnread());
        dao.addNews(new DBNewsModel(3, "旧资讯", "内容3", "2026-01-01 09:00:00", false));
        dao.addNews(new DBNewsModel(7, "新资讯", "内容7", "2026-02-01 09:00:00", false));
        // queryAll lists the later-dated item, id 7, before id 3.
        List<DBNewsModel> all = dao.queryAll();
        assertEquals(7, all.get(0).getNewsId());
        assertEquals(3, all.get(1).getNewsId());

        // Started after the inserts, so the flag shows at launch without opening the tab.
        MainActivity_ main = AppTestSupport.startApp();
        View flag = main.findViewById(R.id.flag);
        assertEquals(View.VISIBLE, flag.getVisibility());
        PListView plv = openNewsTab(main);
        assertEquals("新资讯", row(plv, 0).getText().toString());

        tapRow(plv, 0);
        assertNull(row(plv, 0).getCompoundDrawables()[2]);
        assertNotNull(row(plv, 1).getCompoundDrawables()[2]);
        // One unread item remains, so the flag stays.
        assertEquals(View.VISIBLE, flag.getVisibility());

        tapRow(plv, 1);
        // Reading the last unread item hides the flag, and the DAO reports none left.
        assertEquals(View.GONE, flag.getVisibility());
        assertFalse(dao.hasUnread());
    }

    @Test
    public void readingARowKeepsThePageAndLoadMoreKeepsTheReadFlag() throws Exception {
        PListView plv = newsTabWith(12);
        // Reading row 1 keeps the ten-row page instead of reloading it.
        tapRow(plv, 1);
        assertEquals(10, rows(plv));
        tapRow(plv, 0);
        plv.findViewById(R.id.xlistview_footer_content).performClick();
        // Load more adds the remaining 2 rows; rows 0 and 1 stay read and row 2 stays unread.
        assertEquals(12, rows(plv));
        assertNull(row(plv, 0).getCompoundDrawables()[2]);
        assertNull(row(plv, 1).getCompoundDrawables()[2]);
        assertNotNull(row(plv, 2).getCompoundDrawables()[2]);
    }
}
