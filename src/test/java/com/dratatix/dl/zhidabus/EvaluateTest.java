/*
 * Tests the evaluation screen, reached from the settings tab's comment dialog with a typed line
 * name or from line detail's right button. The field e holds the open EvaluateActivity_, and the
 * helpers pick, time, pickDate, submit and tapStar act on it and return the toast or text they
 * leave, so a test can walk the refusals in order. Before each test ORMLite's static helper is
 * cleared so the database starts fresh. The last test builds a bare RatingBar in a plain activity
 * and sends touches whose raw and window coordinates differ.
 */
package com.dratatix.dl.zhidabus;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dratatix.dl.zhidabus.ui.activity.EvaluateActivity_;
import com.dratatix.dl.zhidabus.ui.activity.LineDetailActivity_;
import com.dratatix.dl.zhidabus.ui.activity.MainActivity_;
import com.dratatix.dl.zhidabus.ui.view.RatingBar;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Evaluating a line, from the settings tab's dialog or from line detail. */
@RunWith(RobolectricTestRunner.class)
public class EvaluateTest {

    /**
     * Set by open; every helper reads it, so open has to run first.
     */
    private EvaluateActivity_ e;

    @Before
    public void freshDatabase() {
        OpenHelperManager.setHelper(null); // the static helper would keep an earlier test's lines
    }

    private String text(int id) {
        return ((TextView) e.findViewById(id)).getText().toString();
    }

    /** Taps a row and then item {@code item} of the list dialog it opens; returns the toast, if any. */
    private String pick(int row, int item) {
        ShadowToast.reset();
        e.findViewById(row).performClick();
        // The item index counts from the top of the list dialog; on a refused choice the returned
        // toast says why and the row keeps its value.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps a time row and accepts hour:minute in the time picker; returns the toast, if any. */
    private String time(int row, int hour, int minute) {
        ShadowToast.reset();
        e.findViewById(row).performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The new time goes through the positive button, so the screen's listener runs as after a
        // user's choice.
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps the date row and accepts the day {@code days} from today in the date picker. */
    private String pickDate(int days) {
        Calendar day = Calendar.getInstance();
        // Calendar.add rolls over month ends, so +1 on the 31st gives the 1st of the next month.
        day.add(Calendar.DAY_OF_MONTH, days);
        e.findViewById(R.id.dateLayout).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH counts from 0, as updateDate expects.
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The date text is updated on the main looper, so it is idled before the text is read.
        shadowOf(Looper.getMainLooper()).idle();
        return text(R.id.date);
    }

    private String submit() {
        // Toasts are not reset here, so the text returned is this submit's only when the submit
        // shows one.
        e.findViewById(R.id.rightBtn).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Stars sit in the bar's first child; star n is child n - 1.
     */
    private void tapStar(int n) {
        ((ViewGroup) ((ViewGroup) e.findViewById(R.id.ratingBar)).getChildAt(0)).getChildAt(n - 1).performClick();
    }

    private void open(Activity from) throws Exception {
        String name = EvaluateActivity_.class.getName(); // waits past any screen a late reply of an earlier test starts
        // Peeks without taking the intent, so next can still take it once the wanted class is
        // queued.
        AppTestSupport.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null
                && shadowOf(from).peekNextStartedActivity().getComponent().getClassName().equals(name));
        e = AppTestSupport.next(from, EvaluateActivity_.class);
        // A filled boarding station shows the line's stations have loaded.
        AppTestSupport.waitFor(() -> text(R.id.onStation).length() > 0);
    }

    @Test
    public void evaluateALineFromTheSettingsDialog() throws Exception {
        MainActivity_ main = AppTestSupport.startApp();
        main.findViewById(R.id.setting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.comment).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit)).setText("5路");
        // Tapping the dialog's shadow view sends the typed line name.
        dialog.findViewById(R.id.shadow).performClick();
        open(main);
        assertEquals("5路", text(R.id.lineName));
        assertEquals("大连火车站-老虎滩", text(R.id.lineDir));

        // Swapping the direction sets the stations to the new direction's two ends.
        e.findViewById(R.id.change).performClick();
        AppTestSupport.waitFor(() -> text(R.id.lineDir).equals("老虎滩-大连火车站"));
        assertEquals("老虎滩", text(R.id.onStation));
        assertEquals("大连火车站", text(R.id.outStation));

        // Item 1 and item 5 of the swapped direction's station lists.
        pick(R.id.chooseOnStation, 1);
        pick(R.id.chooseOutStation, 5);
        assertEquals("石槽", text(R.id.onStation));
        assertEquals("劳动公园", text(R.id.outStation));
        time(R.id.chooseOnTime, 8, 5);
        time(R.id.chooseOutTime, 8, 40);
        // Hours and minutes are shown with two digits and a full-width colon: 8, 5 gives 08：05.
        assertEquals("08：05", text(R.id.onTime));
        assertEquals("08：40", text(R.id.outTime));
        tapStar(4);
        ((EditText) e.findViewById(R.id.name)).setText("李女士");
        ((EditText) e.findViewById(R.id.content)).setText("司机开车很稳，车内干净");
        submit();
        AppTestSupport.waitFor(() -> "评价成功".equals(ShadowToast.getTextOfLatestToast()));
        // The screen closes about a second after the success toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(e.isFinishing());
    }

    @Test
    public void checksInOrderAndTheStationTimeAndDateRules() throws Exception {
        MainActivity_ main = AppTestSupport.startApp();
        main.findViewById(R.id.line).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) main.findViewById(R.id.edit)).setText("brt");
        // Searching brt from the line tab opens its line detail.
        main.findViewById(R.id.searchBtn).performClick();
        AppTestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity());
        LineDetailActivity_ detail = AppTestSupport.next(main, LineDetailActivity_.class);
        detail.findViewById(R.id.rightBtn).performClick();
        open(detail);
        assertEquals("BRT", text(R.id.lineName));
        String first = text(R.id.onStation), last = text(R.id.outStation);

        ((EditText) e.findViewById(R.id.numEdit)).setText("0411-8432");
        // The contact check comes before the time check: a partial number is refused first.
        assertEquals("请输入正确的联系方式", submit());
        ((EditText) e.findViewById(R.id.numEdit)).setText("");
        // Once cleared, an empty contact passes, and the next check finds no boarding time.
        assertEquals("请选择上车时间", submit());

        // boarding strictly before alighting
        assertEquals("请选择正确的站点", pick(R.id.chooseOnStation, 7));
        // Both refusals leave the stations as they were, the line's first and last.
        assertEquals("请选择正确的站点", pick(R.id.chooseOutStation, 0));
        assertEquals(first, text(R.id.onStation));
        assertEquals(last, text(R.id.outStation));
        pick(R.id.chooseOutStation, 3);
        // Equal boarding and alighting stations are refused too.
        assertEquals("请选择正确的站点", pick(R.id.chooseOnStation, 3));
        assertEquals(first, text(R.id.onStation));

        // boarding time strictly before alighting time
        time(R.id.chooseOnTime, 9, 30);
        assertEquals("请选择下车时间", submit());
        // An alighting time equal to or before boarding is refused and leaves the alighting time
        // empty.
        assertEquals("请选择正确的时间", time(R.id.chooseOutTime, 9, 30));
        assertEquals("请选择正确的时间", time(R.id.chooseOutTime, 9, 0));
        assertEquals("", text(R.id.outTime));
        time(R.id.chooseOutTime, 10, 0);
        // Moving boarding past the set alighting time is refused the same way.
        assertEquals("请选择正确的时间", time(R.id.chooseOnTime, 10, 15));
        assertEquals("09：30", text(R.id.onTime));
        assertEquals("10：00", text(R.id.outTime));

        // The rating is checked before the content.
        assertEquals("请选择评分", submit());
        tapStar(5);
        assertEquals("请输入评价内容", submit());
        ((EditText) e.findViewById(R.id.content)).setText("准点");
        // With no active network the submit stops at the network check.
        shadowOf((ConnectivityManager) e.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("网络异常", submit());

        // the date picker ends today: tomorrow gives today, an earlier day is taken
        String today = text(R.id.date);
        // The picker's last day is today, so choosing tomorrow leaves today's date.
        assertEquals(today, pickDate(1));
        Calendar before = Calendar.getInstance();
        before.add(Calendar.DAY_OF_MONTH, -3);
        // %tF gives year-month-day, the form the date row shows.
        assertEquals(String.format("%tF", before), pickDate(-3));
    }

    /** The stars follow a tap and a slow drag, in a window 200 px right of the screen's left edge. */
    @Test
    public void starsFollowATapAndASlowDragInAnOffsetWindow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RatingBar bar = new RatingBar(activity);
        // A plain activity with only the bar, 100 px tall, so its position in the window is known.
        activity.setContentView(bar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        shadowOf(Looper.getMainLooper()).idle();
        View window = activity.getWindow().getDecorView();
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        // Each star is a fifth of the width; x is 1.5 star widths in, the middle of star 2.
        int star = bar.getWidth() / 5, x = at[0] + star * 3 / 2;
        // Touches go to the window so the bar sees window-relative positions, as on a device.
        touch(window, MotionEvent.ACTION_DOWN, x, at[1]);
        touch(window, MotionEvent.ACTION_UP, x, at[1]);
        assertEquals(2, bar.getCount());

        touch(window, MotionEvent.ACTION_DOWN, x, at[1]);
        for (int i = 0; i < star; i++) {
            // star moves of 2 px each carry x by two star widths, to 3.5 widths, inside star 4.
            touch(window, MotionEvent.ACTION_MOVE, x += 2, at[1]);
        }
        // The count follows the drag before the finger lifts.
        assertEquals(4, bar.getCount());
        touch(window, MotionEvent.ACTION_UP, x, at[1]);
        assertEquals(4, bar.getCount());
    }

    private static void touch(View window, int action, int x, int y) {
        long t = SystemClock.uptimeMillis();
        // Raw x is 200 px further right than the window x, and y + 50 is halfway down the 100 px
        // bar.
        MotionEvent event = MotionEvent.obtain(t, t, action, x + 200, y + 50, 0);
        event.offsetLocation(-200, 0); // window coordinates; the raw ones stay on the screen
        window.dispatchTouchEvent(event);
    }
}
