package com.taltevo.android.testing;

import android.os.Looper;

import com.android.volley.RequestQueue;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;

import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * A test's stand-in server: started before the test on 127.0.0.1, the app pointed at it through its own
 * setting (the developer server base), stopped after. Use as
 * {@code @Rule public StandIn standIn = new StandIn();} then {@code standIn.server} to seed data and
 * {@code standIn.settle()} / {@code standIn.until(...)} to let the app's requests be answered.
 */
public class StandIn extends ExternalResource {

    /** Bound of every wait, in milliseconds. */
    public static final long TIMEOUT = 20000;

    public StandInServer server;

    private final int port;

    private RequestQueue watchedQueue;
    private final AtomicInteger inFlight = new AtomicInteger();

    /** A stand-in on any free port (tests). */
    public StandIn() {
        this(0);
    }

    /** A stand-in on this port of 127.0.0.1 (the start command: the port that the build configs name). */
    public StandIn(int port) {
        this.port = port;
    }

    @Override
    protected void before() throws Throwable {
        server = new StandInServer(port).start();
        newImageLoader();
        pointApp();
    }

    /**
     * The app keeps one image loader for the process, and it holds back every later answer while a batch of answers
     * waits for delivery: a batch that an earlier test left (its delivery dropped with that test's main looper) would
     * keep this test's pictures from showing. So each test starts with a new loader, as the app does when it starts.
     */
    private static void newImageLoader() throws ReflectiveOperationException {
        Field queue = RequestManager.class.getDeclaredField("sRequestQueue");
        Field loader = RequestManager.class.getDeclaredField("sImageLoader");
        queue.setAccessible(true);
        loader.setAccessible(true);
        if (queue.get(null) != null) {
            ((RequestQueue) queue.get(null)).stop();
        }
        queue.set(null, null);
        loader.set(null, null);
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Points the app at the stand-in through its one server base setting (the developer options' setter). */
    public void pointApp() {
        StaticUtils.setServerBase(server.getBaseUrl());
        watch();
    }

    private void watch() {
        RequestQueue queue = RestRequestManager.getRequestQueue();
        if (queue == null || queue == watchedQueue) {
            return;
        }
        watchedQueue = queue;
        inFlight.set(0);
        queue.addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                inFlight.incrementAndGet();
            } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                inFlight.decrementAndGet();
            }
        });
    }

    /** Runs the main looper until every request sent has been answered and its answer delivered. */
    public void settle() {
        until(() -> inFlight.get() == 0);
    }

    /** Runs the main looper (bounded) until the condition holds; fails the test when it never does. */
    public void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT;
        while (true) {
            watch();
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.getAsBoolean()) {
                    return;
                }
            }
            if (System.currentTimeMillis() > end) {
                fail("stand-in: condition not met within " + TIMEOUT + " ms; calls so far " + server.calls());
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                fail("interrupted");
            }
        }
    }
}
