/*
 * Starts the app, checks and dismisses the update dialog, then presses back twice. The first back
 * only toasts; the second calls System.exit(0), which a SecurityManager installed for that press
 * turns into a SecurityException so the test can read the status and see the activity finish.
 */
package com.dratatix.dl.zhidabus;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.KeyEvent;

import com.dratatix.dl.zhidabus.ui.activity.MainActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The startup update dialog (data file 1.1.0, app 1.0.0) and back twice to leave. */
@RunWith(RobolectricTestRunner.class)
public class ExitAndUpdateTest {

    @Test
    public void startupOffersUpdateAndBackTwiceExits() throws Exception {
        MainActivity_ main = AppTestSupport.startApp();
        // The update check answers on the main looper, which shows the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(update.isShowing());
        assertEquals("发现新版本", shadowOf(update).getTitle().toString());
        assertTrue(shadowOf(update).getMessage().toString().startsWith("最新版本：1.1.0\n"));
        // The negative button closes the dialog without updating.
        update.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(update.isShowing());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.dispatchKeyEvent(back);
        assertEquals("再点击一次退出", ShadowToast.getTextOfLatestToast());
        // One back press only warns.
        assertFalse(main.isFinishing());
        // The second back calls System.exit(0), which would end the test JVM: refuse it here.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.dispatchKeyEvent(back);
            fail("the app did not exit");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            // Removed even on failure so later tests run without it.
            System.setSecurityManager(null);
        }
        // The activity was finished before the exit call was refused.
        assertTrue(main.isFinishing());
    }
}
