package com.dratatix.dl.zhidabus;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dratatix.dl.zhidabus.ui.activity.MainActivity_;
import com.dratatix.dl.zhidabus.ui.activity.SplashActivity_;

import org.robolectric.Robolectric;

import java.net.BindException;
import java.time.Duration;
import java.util.concurrent.Callable;

import busserver.BusServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as a user starts it: the bus server stand-in on loopback, the splash screen, then
 * the main screen. The main looper is paused under Robolectric, so waits idle it while the app's
 * background work and Volley replies come in.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    public static synchronized void startBusServer() {
        try {
            BusServer.start();
        } catch (BindException alreadyRunning) {
            // started by an earlier test class of this JVM
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Launches SplashActivity_ and returns the main screen it opens after 1.5 s. */
    public static MainActivity_ startApp() {
        startBusServer();
        Activity splash = Robolectric.buildActivity(SplashActivity_.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        return next(splash, MainActivity_.class);
    }

    /** Builds the activity that {@code from} started last, checking that it is of class {@code type}. */
    public static <A extends Activity> A next(Activity from, Class<A> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Idles the main looper until {@code condition} gives a value other than null or false (10 s at most). */
    public static <T> T waitFor(Callable<T> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = condition.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }
}
