/*
 * Static state in Config and MainActivity outlives each test, so it is reset before each and the
 * player released after; subclasses drive the lifecycle through controller, as the activity is
 * only built here.
 */
package com.garnotra;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garnotra.stubs.StreamServer;
import com.garnotra.utils.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Points Config's stream addresses at the local stream server and builds MainActivity as the host
 * does; the player is released after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static StreamServer server;
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void pointStreamsAtServer() throws Exception {
        // Static and created once, so all tests share one server and port; addresses are reset
        // each time as a test may change them.
        if (server == null) server = new StreamServer();
        Config.ABI_SALIM_IP = server.url("/abisalim");
        Config.ATIK_IP = server.url("/atik");
        MainActivity.notificationManager = null;
        controller = Robolectric.buildActivity(MainActivity.class);
        activity = controller.get();
    }

    @After
    public void releasePlayer() {
        MainActivity.exoPlayer.release();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 1500 rounds of 10 ms fake looper time plus a 2 ms real sleep, so player threads
        // and the server can progress; then the assert fails.
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(2);
        }
        assertTrue(condition.getAsBoolean());
    }
}
