package com.belvodex.yichu;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import shopserver.ShopServer;

import static org.junit.Assert.assertTrue;

/** Base of the app's tests: Robolectric as the host, the shop server's stand-in started once per run. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @BeforeClass
    public static void startServer() {
        ShopServer.start();
    }

    /** Runs the main looper until the condition holds: network answers arrive on OkHttp's threads, then on the main looper. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long wall = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < wall);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** Runs the main looper for a while, letting pending network calls answer. */
    public static void waitForIdle(long millis) throws Exception {
        long wall = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < wall) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}
