package com.qualavel.yccitizen;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Starts the stub back-end once and points the app at it through the yccitizen.server setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class StubTestBase {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("yccitizen.server", "http://127.0.0.1:" + server.port() + "/");
        }
    }

    @Before
    public void resetUser() {
        App.User.logOut(RuntimeEnvironment.getApplication());
    }

    /** A loading dialog left up would outlive its test's looper. */
    @After
    public void closeLoading() {
        App.unloading();
    }

    /** Runs the main looper until the condition holds (server replies arrive on it), at most 10 s. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(20);
        }
    }
}
