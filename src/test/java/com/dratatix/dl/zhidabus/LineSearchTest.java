/*
 * Robolectric tests of the line search tab, plus the search and openLine helpers that other tests
 * use to reach a line detail screen. search types a name, taps search and waits until either a
 * screen has been started or a new toast has appeared. openLine requires that a screen was started
 * and returns the started detail activity. The main test checks what each search stored through
 * LineDao: by uuid for the BRT answer and by bdid for a map search result.
 */
package com.dratatix.dl.zhidabus;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dratatix.dl.zhidabus.db.dao.LineDao;
import com.dratatix.dl.zhidabus.db.dao.impl.LineDaoImpl_;
import com.dratatix.dl.zhidabus.model.db.DBLineModel;
import com.dratatix.dl.zhidabus.ui.activity.LineDetailActivity_;
import com.dratatix.dl.zhidabus.ui.activity.MainActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The line search tab; "BRT" asks the bus server (local DB first), other names the map search. */
@RunWith(RobolectricTestRunner.class)
public class LineSearchTest {

    /** Types {@code name} on the line tab and taps search; gives the toast shown, or null when a screen opened. */
    static String search(MainActivity_ main, String name) throws Exception {
        main.findViewById(R.id.line).performClick();
        AppTestSupport.waitFor(() -> main.findViewById(R.id.edit) != null);
        // The toast count is taken before the tap, so only a toast caused by this search counts,
        // even if an earlier search showed the same text.
        int toasts = ShadowToast.shownToastCount();
        ((EditText) main.findViewById(R.id.edit)).setText(name);
        main.findViewById(R.id.searchBtn).performClick();
        // Only peeks, so the started intent is left for AppTestSupport.next to take.
        AppTestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > toasts);
        // If both a toast and a started screen happened, the toast is returned.
        return ShadowToast.shownToastCount() > toasts ? ShadowToast.getTextOfLatestToast() : null;
    }

    /** Opens the detail screen of the line {@code name} from the line tab. */
    static LineDetailActivity_ openLine(MainActivity_ main, String name) throws Exception {
        assertNull(search(main, name));
        return AppTestSupport.next(main, LineDetailActivity_.class);
    }

    private static String title(LineDetailActivity_ detail) {
        return ((TextView) detail.findViewById(R.id.titleName)).getText().toString();
    }

    @Test
    public void brtFromServerThenDbAndOtherNamesFromMapSearch() throws Exception {
        MainActivity_ main = AppTestSupport.startApp();
        LineDao dao = LineDaoImpl_.getInstance_(main);

        // 'bRt' still opens BRT, so the name is matched whatever its case.
        assertEquals("BRT", title(openLine(main, "bRt")));
        // One stored row per direction; row 1 is direction 1, starting at 金州 with 8 stations.
        List<DBLineModel> brt = dao.queryByUuid("30092");
        assertEquals(2, brt.size());
        assertEquals(1, brt.get(1).direction);
        assertEquals("金州", brt.get(1).start);
        assertEquals(8, brt.get(1).stationList.datas.size());
        // asked again, the stored rows answer: no second copy is stored
        assertEquals("BRT", title(openLine(main, "BRT")));
        // Still 2 rows: the second search added no duplicates.
        assertEquals(2, dao.queryByUuid("30092").size());

        // The search for '5' opens the line titled '5路'; its stored row is checked by bdid below.
        assertEquals("5路", title(openLine(main, "5")));
        DBLineModel back = dao.queryByBdid("bd5a1");
        assertEquals("5路", back.name);
        assertEquals("老虎滩", back.start);
        assertEquals("大连火车站", back.end);
        assertEquals("05:20", back.firstBus);
        assertEquals("22:00", back.lastBus);
        assertEquals(8, back.statnum);
        assertEquals("大连火车站", back.stationList.datas.get(7).name);
        assertEquals(7, back.stationList.datas.get(7).seq);
        // An id that was not stored gives null.
        assertNull(dao.queryByBdid("bd5a9"));
    }

    @Test
    public void emptyUnknownAndOfflineSearchesShowToasts() throws Exception {
        MainActivity_ main = AppTestSupport.startApp();
        // Empty input is refused with a toast.
        assertEquals("请输入查询线路名称", search(main, ""));
        assertEquals("查询不到相关线路", search(main, "999"));

        // With no active network, both the BRT path and the map search path report the network
        // error, and no screen is started.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("网络异常", search(main, "brt"));
        assertEquals("网络异常", search(main, "5"));
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
