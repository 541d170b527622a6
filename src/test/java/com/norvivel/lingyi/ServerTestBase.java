/*
 * Shared base for Robolectric tests that talk to a local StubServer: the first class to run starts
 * it on a free port, and every class then publishes its address as the system property named by
 * MyApplication.SERVER_PROPERTY. Before each test the two preference singletons are cleared by
 * reflection. After each test the main looper is pumped until no task is pending and no OkHttp
 * call is running, and then every window is removed. Subclasses use waitFor to pump the looper
 * until a condition driven by the network holds, holdThenFail to make requests stall and then
 * fail, and layOut to give views a fixed size before inspecting them.
 */
package com.norvivel.lingyi;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ListView;

import com.norvivel.lingyi.tools.PreferenceHelper;
import com.norvivel.lingyi.tools.UserPreferences;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;

import stubserver.StubServer;

/** Starts the stand-in server once and points the app at it (MyApplication.SERVER_PROPERTY). */
public abstract class ServerTestBase {
    /**
     * Static, so one server serves every subclass loaded by the same class loader; the null check
     * in startServer keeps it from being started a second time.
     */
    protected static StubServer server;
    private static int port;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = new StubServer();
            // Port 0 asks for any free port, and the value start returns becomes the port in the
            // address below.
            port = server.start(0);
        }
        // NATIVE-graphics classes run in a sandbox of their own, with a server of their own
        System.setProperty(MyApplication.SERVER_PROPERTY, "http://127.0.0.1:" + port);
    }

    /** The preference singletons outlive Robolectric's per-test application: start each test on its own. */
    @Before
    public void freshPreferences() throws Exception {
        for (Class<?> c : new Class<?>[]{UserPreferences.class, PreferenceHelper.class}) {
            // Each class must keep its singleton in a static field named instance; if that field
            // is renamed, getDeclaredField throws NoSuchFieldException and every test fails in
            // set-up.
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            // The receiver is null because the field is static; this drops the cached singleton so
            // the next access has to build a new one.
            instance.set(null, null);
        }
    }

    /**
     * Runs what this test left posted (ButterKnife re-enables clicks from a posted task) and what its requests and
     * image loads still post, until all is quiet, then closes its windows: a late answer would otherwise lay out a
     * window of this test in the next test's set-up, where text layout fails for want of an application.
     */
    @After
    public void runPostedTasks() throws Exception {
        Dispatcher calls = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        // The loop ends once 300 ms pass with the looper idle and no call running, or after 10 s
        // in all; any busy round restarts the 300 ms count, so a call that finishes at 1.2 s ends
        // the loop at about 1.5 s.
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 10000;
        while (System.currentTimeMillis() - quietSince < 300 && System.currentTimeMillis() < end) {
            if (!shadowOf(Looper.getMainLooper()).isIdle() || calls.runningCallsCount() > 0) {
                quietSince = System.currentTimeMillis();
            }
            // Runs what is queued now; the sleep gives OkHttp's threads wall time to post their
            // answers before the next check.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            // Passing true removes the root at once rather than on a later looper pass.
            windows.removeView(windows.getRootView(name), true);
        }
    }

    /**
     * Runs the main looper until the condition holds (network answers arrive on other threads); runs it once even if
     * the condition already holds, so a click's posted tasks (ButterKnife re-enabling clicks) have run on return.
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.call()) {
            // The 15 s limit is checked only between runs of the looper, so a condition call that
            // itself blocks is not cut short; fail throws AssertionError, which ends the loop.
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** From now on the app's requests wait until the returned latch opens, then fail as a dropped network would. */
    protected static CountDownLatch holdThenFail() {
        CountDownLatch open = new CountDownLatch(1);
        // Replaces the shared client with a copy that has one more interceptor; the interceptor
        // never calls chain.proceed, so no request reaches the server while it is installed.
        OkHttpUtils.initClient(OkHttpUtils.getInstance().getOkHttpClient().newBuilder().addInterceptor(chain -> {
            try {
                // If the latch is not opened within 10 s, await returns anyway and the request
                // still fails just below.
                open.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // An interruption is turned into an IOException, so it reaches the app's failure
                // path in the same way as the dropped connection.
                throw new IOException(e);
            }
            throw new IOException("网络连接已断开");
        }).build());
        return open;
    }

    /**
     * Counts the calls OkHttp is executing at this moment; calls blocked in holdThenFail's
     * interceptor are counted as running.
     */
    protected static int runningCalls() {
        return OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount();
    }

    /** Lays a list out at a phone's width (a chat's height, or tall enough for every row of other lists). */
    protected static void layOut(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list instanceof ListView ? 800 : 4000, View.MeasureSpec.EXACTLY));
        // Layout uses the same 480 by 800 or 4000 sizes as measure, so the view is placed at
        // exactly the size it was measured for.
        list.layout(0, 0, 480, list instanceof ListView ? 800 : 4000);
    }
}
