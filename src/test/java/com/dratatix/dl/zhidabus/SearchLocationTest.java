/*
 * Robolectric tests of the place picker opened from the transfer tab's start and end fields. They
 * cover keyword search with its history list, voice input through the recogniser dialog, choosing
 * a spot by tapping the map, the map's traffic, type and zoom buttons, and JsonParser's joining of
 * recognised words. open and back drive the round trip by hand. open records the intent the main
 * screen started and pauses the main screen. back hands the picker's result to the main screen
 * with that recorded intent and then resumes it. choose combines them with a keyword search so
 * other tests can fill a field in one call.
 */
package com.dratatix.dl.zhidabus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.dratatix.dl.zhidabus.ui.activity.MainActivity_;
import com.dratatix.dl.zhidabus.ui.activity.SearchLocationActivity_;
import com.dratatix.dl.zhidabus.util.JsonParser;
import com.iflytek.cloud.RecognizerResult;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Choosing a place in SearchLocationActivity from the transfer tab's start and end fields. */
@RunWith(RobolectricTestRunner.class)
public class SearchLocationTest {

    /**
     * The intent seen by the last open call; it is shared static state, so each back must follow
     * the open it belongs to.
     */
    private static Intent request;

    @Test
    public void keywordSearchReturnsPlaceAndKeepsHistory() throws Exception {
        MainActivity_ main = AppTestSupport.startApp();
        SearchLocationActivity_ pick = open(main, R.id.start);
        // '广场' gives seven results; result 3 is 星海广场.
        ListView results = search(pick, "广场");
        assertEquals(7, results.getCount());
        // texts joins all visible texts under the window, so this checks that one row shows the
        // name followed by its address.
        assertTrue(texts(pick.getWindow().getDecorView()).contains("|星海广场|辽宁省大连市沙河口区中山路与会展路交汇处"));
        assertEquals("星海广场", ((PoiInfo) results.getItemAtPosition(3)).name);
        shadowOf(results).performItemClick(3);
        // back also checks that the picker finished with RESULT_OK.
        back(main, pick);
        assertEquals("星海广场", ((TextView) main.findViewById(R.id.start)).getText().toString());

        pick = open(main, R.id.end);
        EditText edit = (EditText) pick.findViewById(R.id.edit);
        View history = pick.findViewById(R.id.historyLayout);
        // Touching the empty keyword field shows the history, which now holds the earlier keyword.
        touch(edit, 5, 5);
        assertEquals(View.VISIBLE, history.getVisibility());
        ListView historyList = (ListView) pick.findViewById(R.id.historyList);
        assertEquals("|广场", texts(historyList));
        // Choosing a history entry fills the field and runs that search again, with the same seven
        // results.
        shadowOf(historyList).performItemClick(0);
        assertEquals("广场", edit.getText().toString());
        assertEquals(7, waitForResults(pick).getCount());

        // Cancel, then touch again to show the history so that clearBtn can be used. After
        // clearing, the list is empty and touching the field no longer shows it.
        pick.findViewById(R.id.cancelBtn).performClick();
        touch(edit, 5, 5);
        pick.findViewById(R.id.clearBtn).performClick();
        assertEquals(View.GONE, history.getVisibility());
        assertEquals(0, historyList.getCount());
        touch(edit, 5, 5);
        assertEquals(View.GONE, history.getVisibility());
    }

    @Test
    public void voiceInputAndMapTapReturnPlaces() throws Exception {
        MainActivity_ main = AppTestSupport.startApp();
        SearchLocationActivity_ pick = open(main, R.id.end);
        pick.findViewById(R.id.sayBtn).performClick();
        AlertDialog say = ShadowAlertDialog.getLatestAlertDialog();
        // Text typed in the dialog's EditText and confirmed with OK becomes the keyword.
        find(say.getWindow().getDecorView(), EditText.class).setText("老虎滩");
        ok(say);
        ListView results = waitForResults(pick);
        assertEquals("老虎滩", ((EditText) pick.findViewById(R.id.edit)).getText().toString());
        assertEquals("老虎滩海洋公园", ((PoiInfo) results.getItemAtPosition(0)).name);
        // The voice keyword is added to the history as well.
        assertEquals(1, ((ListView) pick.findViewById(R.id.historyList)).getCount());
        shadowOf(results).performItemClick(0);
        back(main, pick);
        assertEquals("老虎滩海洋公园", ((TextView) main.findViewById(R.id.end)).getText().toString());

        // the map opens on the stored position (38.9242, 121.6472), some 140 m from 焖子王(青泥洼店)
        pick = open(main, R.id.start);
        View map = pick.findViewById(R.id.mapView);
        // Tapping the view centre chooses the point the map was opened on; the confirm dialog
        // shows its address.
        AlertDialog confirm = tapMap(map, map.getWidth() / 2f, map.getHeight() / 2f);
        assertEquals("选择的地点", shadowOf(confirm).getTitle().toString());
        assertEquals("辽宁省大连市中山区青泥街30号", shadowOf(confirm).getMessage().toString());
        ok(confirm);
        // The result carries the chosen point's coordinates as extras.
        assertEquals(38.9242, shadowOf(pick).getResultIntent().getDoubleExtra("latitude", 0), 1e-6);
        back(main, pick);
        assertEquals("辽宁省大连市中山区青泥街30号", ((TextView) main.findViewById(R.id.start)).getText().toString());
    }

    /** The recogniser may answer in pieces ("sn" 1, 2, ...): a later, shorter input searches its own words only. */
    @Test
    public void secondVoiceInputSearchesOnlyItsOwnWords() throws Exception {
        MainActivity_ main = AppTestSupport.startApp();
        SearchLocationActivity_ pick = open(main, R.id.end);
        pick.findViewById(R.id.sayBtn).performClick();
        // Two partial answers, sn 1 and then sn 2 with ls true, are joined into 老虎滩, and the
        // trailing '。' is dropped.
        pick.onResult(new RecognizerResult("{\"sn\":1,\"ls\":false,\"ws\":[{\"cw\":[{\"w\":\"老虎\"}]}]}"), false);
        pick.onResult(new RecognizerResult("{\"sn\":2,\"ls\":true,\"ws\":[{\"cw\":[{\"w\":\"滩\"}]},{\"cw\":[{\"w\":\"。\"}]}]}"), true);
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        EditText edit = (EditText) pick.findViewById(R.id.edit);
        assertEquals("老虎滩", edit.getText().toString());
        waitForResults(pick);

        pick.findViewById(R.id.sayBtn).performClick();
        AlertDialog say = ShadowAlertDialog.getLatestAlertDialog();
        find(say.getWindow().getDecorView(), EditText.class).setText("星海");
        ok(say);
        // The field holds only the second input, not the two inputs joined.
        assertEquals("星海", edit.getText().toString());
        pick.findViewById(R.id.clearBtn).performClick(); // the history outlives the test
    }

    @Test
    public void refusesEmptyKeywordAndPlacesOutsideDalianAndWorksMapButtons() throws Exception {
        MainActivity_ main = AppTestSupport.startApp();
        SearchLocationActivity_ pick = open(main, R.id.start);
        ((EditText) pick.findViewById(R.id.edit)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, pick.findViewById(R.id.locationLayout).getVisibility());

        // Each tap toggles traffic, and the toast names the new state.
        pick.findViewById(R.id.trafficBtn).performClick();
        assertEquals("开启实时路况", ShadowToast.getTextOfLatestToast());
        pick.findViewById(R.id.trafficBtn).performClick();
        assertEquals("关闭实时路况", ShadowToast.getTextOfLatestToast());
        View type = pick.findViewById(R.id.typeBtn);
        type.performClick();
        // After one tap, the type button shows the normal-map icon.
        assertEquals(R.drawable.ico_type_normal, shadowOf(type.getBackground()).getCreatedFromResId());
        View zoomIn = pick.findViewById(R.id.zoomInBtn), zoomOut = pick.findViewById(R.id.zoomOutBtn);
        // Three zoom-in taps from the opening level reach the top and disable zoom-in; 18 zoom-out
        // taps reach the bottom and disable zoom-out.
        for (int i = 0; i < 3; i++) zoomIn.performClick();
        assertEquals("已放大至最高级别", ShadowToast.getTextOfLatestToast());
        assertFalse(zoomIn.isEnabled());
        for (int i = 0; i < 18; i++) zoomOut.performClick();
        assertEquals("已缩小至最低级别", ShadowToast.getTextOfLatestToast());
        assertFalse(zoomOut.isEnabled());

        // zoomed out to the whole country, the top left corner is far west of Dalian
        AlertDialog confirm = tapMap(pick.findViewById(R.id.mapView), 2, 2);
        assertEquals("未知地点", shadowOf(confirm).getMessage().toString());
        ok(confirm);
        // After OK, the unknown place is refused with a toast and the picker stays open.
        assertEquals("请选择大连市内的地点", ShadowToast.getTextOfLatestToast());
        assertFalse(pick.isFinishing());

        // The locate button changes the zoom so that both zoom buttons are enabled again.
        pick.findViewById(R.id.locationBtn).performClick();
        AppTestSupport.waitFor(zoomOut::isEnabled);
        assertTrue(zoomIn.isEnabled());
    }

    @Test
    public void parseIatResultJoinsFirstCandidates() {
        // Only the first candidate of each word counts: 大连 rather than 答案, then 站.
        assertEquals("大连站", JsonParser.parseIatResult(
                "{\"sn\":1,\"ls\":true,\"ws\":[{\"cw\":[{\"w\":\"大连\"},{\"w\":\"答案\"}]},{\"cw\":[{\"w\":\"站\"}]}]}"));
        // A word with no candidates adds nothing, and input that is not JSON gives an empty
        // string.
        assertEquals("大", JsonParser.parseIatResult("{\"ws\":[{\"cw\":[{\"w\":\"大\"}]},{\"cw\":[]}]}"));
        assertEquals("", JsonParser.parseIatResult("not json"));
    }

    /** Taps a field of the transfer tab; the main screen pauses under the picker it opens. */
    static SearchLocationActivity_ open(MainActivity_ main, int field) {
        // Only peeked, so AppTestSupport.next can still take the started intent.
        main.findViewById(field).performClick();
        request = shadowOf(main).peekNextStartedActivity();
        // Paused by hand, as happens when the picker covers the main screen.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        return AppTestSupport.next(main, SearchLocationActivity_.class);
    }

    /** The picker has closed with a place: the main screen gets it, then resumes (as on a device). */
    static void back(MainActivity_ main, Activity pick) {
        assertTrue(pick.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        // The result goes through receiveResult with the recorded request; resume and idle then
        // let the main screen refresh its fields.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Chooses a place for a transfer tab field: the row'th result of a keyword search. */
    static void choose(MainActivity_ main, int field, String keyword, int row) throws Exception {
        SearchLocationActivity_ pick = open(main, field);
        shadowOf(search(pick, keyword)).performItemClick(row);
        back(main, pick);
    }

    private static ListView search(Activity pick, String keyword) throws Exception {
        EditText edit = (EditText) pick.findViewById(R.id.edit);
        edit.setText(keyword);
        // Uses the keyboard's search action instead of a button.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return waitForResults(pick);
    }

    private static ListView waitForResults(Activity pick) throws Exception {
        View layout = pick.findViewById(R.id.locationLayout);
        // Results count as ready once their layout is visible.
        AppTestSupport.waitFor(() -> layout.getVisibility() == View.VISIBLE);
        return (ListView) pick.findViewById(R.id.locationList);
    }

    private static AlertDialog tapMap(View map, float x, float y) throws Exception {
        // The dialog present before the tap is remembered so that only a new dialog is returned;
        // waitFor keeps trying while the lambda gives null.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        touch(map, x, y);
        return AppTestSupport.waitFor(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != before ? d : null;
        });
    }

    /** Taps a dialog's OK; AlertDialog hands the click on through the main looper. */
    private static void ok(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View view, float x, float y) {
        // Event times 0 and 10 ms keep this a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The visible texts under a view, each after a "|". */
    static String texts(View view) {
        // A hidden view leaves out its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return "";
        // Depth first: a view's own text comes before its children's texts.
        StringBuilder s = new StringBuilder(view instanceof TextView ? "|" + ((TextView) view).getText() : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            s.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return s.toString();
    }

    private static <T> T find(View view, Class<T> type) {
        // Depth-first search in child order, checking the view itself first; returns the first
        // match, or null when there is none.
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }
}
