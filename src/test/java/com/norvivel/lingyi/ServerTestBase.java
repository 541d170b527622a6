package com.norvivel.lingyi;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.norvivel.lingyi.tools.PreferenceHelper;
import com.norvivel.lingyi.tools.UserPreferences;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;

import stubserver.StubServer;

/** Starts the stand-in server once and points the app at it (MyApplication.SERVER_PROPERTY). */
public abstract class ServerTestBase {
    protected static StubServer server;
    private static int port;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = new StubServer();
            port = server.start(0);
        }
        // NATIVE-graphics classes run in a sandbox of their own, with a server of their own
        System.setProperty(MyApplication.SERVER_PROPERTY, "http://127.0.0.1:" + port);
    }

    /** The preference singletons outlive Robolectric's per-test application: start each test on its own. */
    @Before
    public void freshPreferences() throws Exception {
        for (Class<?> c : new Class<?>[]{UserPreferences.class, PreferenceHelper.class}) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** ButterKnife re-enables clicks from a posted task: run it, or later clicks in this JVM are ignored. */
    @After
    public void runPostedTasks() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
