/*
 * Opens feedback from the settings tab and checks a send, the order of its refusals, and
 * AndroidUtil.isMobileNum. send taps the right button and returns the latest toast, so each
 * refusal can be asserted right after the tap.
 */
package com.dratatix.dl.zhidabus;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.dratatix.dl.zhidabus.ui.activity.FeedbackActivity_;
import com.dratatix.dl.zhidabus.ui.activity.MainActivity_;
import com.dratatix.dl.zhidabus.util.AndroidUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feedback from the settings tab, its checks in their order, and the phone number rule. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    private FeedbackActivity_ feedback;

    private void openFeedback() {
        MainActivity_ main = AppTestSupport.startApp();
        main.findViewById(R.id.setting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.feedback).performClick();
        feedback = AppTestSupport.next(main, FeedbackActivity_.class);
    }

    private EditText field(int id) {
        return (EditText) feedback.findViewById(id);
    }

    private String send() {
        feedback.findViewById(R.id.rightBtn).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void feedbackIsSentAndTheFormCleared() throws Exception {
        openFeedback();
        assertEquals("投诉建议", ((TextView) feedback.findViewById(R.id.titleName)).getText().toString());
        field(R.id.content).setText("5路早高峰太挤，建议加车");
        field(R.id.name).setText("王先生");
        field(R.id.numEdit).setText("13812345678");
        send();
        // The send answers later, so the test waits for its success toast; only then are the three
        // fields empty.
        AppTestSupport.waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", field(R.id.content).getText().toString());
        assertEquals("", field(R.id.name).getText().toString());
        assertEquals("", field(R.id.numEdit).getText().toString());
    }

    @Test
    public void eachRefusalShowsItsToastInOrder() {
        openFeedback();
        field(R.id.numEdit).setText("12345");
        // Empty content is refused before the phone number is looked at.
        assertEquals("请输入投诉内容", send());
        field(R.id.content).setText("车太挤");
        // Once content is set, the bad number is the next refusal.
        assertEquals("请输入正确的手机号码", send());

        // an empty phone passes; without a network nothing is sent and the form stays
        field(R.id.numEdit).setText("");
        shadowOf((ConnectivityManager) feedback.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With no active network nothing is sent, so the content stays in the field.
        assertEquals("网络异常", send());
        assertEquals("车太挤", field(R.id.content).getText().toString());
    }

    @Test
    public void mobileNumbers() {
        // Eleven digits starting with 1 pass, here with 3, 5 and 9 as the second digit.
        for (String ok : new String[]{"13812345678", "15912345678", "19900001111"}) {
            assertTrue(ok, AndroidUtil.isMobileNum(ok));
        }
        // Refused: second digit 2, ten or twelve digits, a leading 2, a letter, a space, empty and
        // null.
        for (String bad : new String[]{"12812345678", "1381234567", "138123456789", "23812345678",
                "1381234567a", "138 1234567", "", null}) {
            assertFalse(bad, AndroidUtil.isMobileNum(bad));
        }
    }
}
