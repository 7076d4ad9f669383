/*
 * Robolectric test that starts the app and checks that the main screen opens on the transfer tab,
 * with its title texts and a TransferFragment in mainBody. It then waits for a location fix to be
 * stored in Prefs_.
 */
package com.dratatix.dl.zhidabus;

import android.widget.TextView;

import com.dratatix.dl.zhidabus.ui.activity.MainActivity_;
import com.dratatix.dl.zhidabus.ui.fragment.TransferFragment;
import com.dratatix.dl.zhidabus.util.Prefs_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Splash, then the main screen on the transfer tab; location fixes are stored in Prefs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashOpensTransferTabAndStoresTheFix() throws Exception {
        final MainActivity_ main = AppTestSupport.startApp();

        assertEquals("大连公交查询", ((TextView) main.findViewById(R.id.title)).getText().toString());
        assertEquals("搜索", ((TextView) main.findViewById(R.id.rightTitle)).getText().toString());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.mainBody) instanceof TransferFragment);

        final Prefs_ prefs = new Prefs_(main);
        // The address is written asynchronously, so the test waits for it before reading the
        // coordinates.
        AppTestSupport.waitFor(() -> prefs.address().get().length() > 0);
        // The coordinates are stored as long bits, so they are decoded with
        // Double.longBitsToDouble and compared within 1e-9.
        assertEquals(38.9242, Double.longBitsToDouble(prefs.latitude().get()), 1e-9);
        assertEquals(121.6472, Double.longBitsToDouble(prefs.lonitude().get()), 1e-9);
        assertEquals("辽宁省大连市中山区中山路129号", prefs.address().get());
    }
}
