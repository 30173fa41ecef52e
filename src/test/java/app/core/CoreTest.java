/*
 * Robolectric tests of three things: NetUtils fetching and address splitting, how SwipeListener
 * sorts flings, and TaskExecutor's serial queue and bounded pool. The fetching test sets
 * ApiRequest.SERVER_PROPERTY to a MockWebServer, and requests addressed to other hosts then arrive
 * there with their path and query. tearDown clears the property so that it cannot redirect the
 * requests of other tests.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.elnoren.mobile.office.viewmodel.PunchViewModelTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import api.ApiRequest;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * URL fetching, fling sorting and the task executors.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreTest {

    @After
    public void tearDown() {
        System.clearProperty(ApiRequest.SERVER_PROPERTY);
    }

    @Test
    public void fetchesPagesAndSplitsAddresses() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody("a\nb"));
            server.enqueue(new MockResponse().setBody("xyz"));
            server.enqueue(new MockResponse().setBody("line1\nline2"));
            // With the property set, requests for any host reach the mock server, which answers
            // with the three queued bodies in order.
            System.setProperty(ApiRequest.SERVER_PROPERTY, server.url("/").toString());
            assertEquals("a\nb", NetUtils.fetchString("https://pages.example/p?q=1"));
            // The path and query of the first address survive the redirect unchanged.
            assertEquals("/p?q=1", server.takeRequest().getPath());
            assertEquals("xyz", new String(NetUtils.fetchBytes("https://pages.example/b"), StandardCharsets.UTF_8));
            // readStream joins lines without their line breaks, so line1\nline2 gives line1line2.
            assertEquals("line1line2", NetUtils.readStream(NetUtils.openStream("https://pages.example/s")));
        }
        // Text that is not a URL gives null rather than an exception.
        assertNull(NetUtils.fetchString("not a url"));
        assertEquals("ab", NetUtils.readStream(new ByteArrayInputStream("a\nb".getBytes())));
        assertEquals("a.b", NetUtils.getHost("https://a.b/c"));
        // getHost keeps the port and works for schemes other than http.
        assertEquals("h:8", NetUtils.getHost("ftp://h:8"));
        assertEquals("http://x", NetUtils.getBaseUrl("http://x/y/z"));
        // getBaseUrl keeps the scheme and host and drops the path; text without a scheme comes
        // back whole.
        assertEquals("x/y", NetUtils.getBaseUrl("x/y"));
    }

    /**
     * Sends one fling from (0,0) to (dx,dy) with velocities vX and vY, then reports the first
     * consume method that SwipeListener called, or none.
     */
    private String fling(float dx, float dy, float vX, float vY) {
        List<String> seen = new ArrayList<>();
        SwipeListener listener = new SwipeListener(RuntimeEnvironment.getApplication()) {
            @Override
            public boolean consumeSwipeRight() {
                // Each override records its direction and returns true, because List.add returns
                // true, so the fling counts as consumed.
                return seen.add("right");
            }

            @Override
            public boolean consumeSwipeLeft() {
                return seen.add("left");
            }

            @Override
            public boolean consumeSwipeDown() {
                return seen.add("down");
            }

            @Override
            public boolean consumeMoveDown() {
                return seen.add("move down");
            }
        };
        long t = SystemClock.uptimeMillis();
        listener.onFling(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0),
                MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, dx, dy, 0), vX, vY);
        return seen.isEmpty() ? "none" : seen.get(0);
    }

    @Test
    public void flingsAreSortedByDirection() {
        // A mostly horizontal move with fast rightward velocity counts as a swipe right.
        assertEquals("right", fling(100, 10, 200, 0));
        assertEquals("left", fling(-100, 10, -200, 0));
        // A 300-pixel drop at a velocity of 500 counts as a swipe down.
        assertEquals("down", fling(0, 300, 0, 500));
        // A drop of only 60 at the same speed is just a move down, so distance is what separates
        // it from a swipe down.
        assertEquals("move down", fling(0, 60, 0, 500));
        // A rightward move of 100 at a velocity of 10 is too slow for a swipe and also ends as a
        // move down.
        assertEquals("move down", fling(100, 10, 10, 0));
        // Upward flings match none of the methods.
        assertEquals("none", fling(0, -300, 0, -500));
    }

    @Test
    public void serialTasksKeepTheirOrder() throws Exception {
        List<Integer> order = Collections.synchronizedList(new ArrayList<>());
        for (int i = 1; i <= 3; i++) {
            int n = i;
            TaskExecutor.executeSerial(() -> {
                // Task 1 sleeps 20 ms, task 2 sleeps 10 ms and task 3 sleeps 0 ms. Run in parallel
                // they would finish as 3, 2, 1, so the order 1, 2, 3 shows that they run one at a
                // time.
                SystemClock.sleep(30 - n * 10);
                order.add(n);
            });
        }
        PunchViewModelTest.await(() -> order.size() == 3);
        assertEquals(List.of(1, 2, 3), order);
    }

    @Test
    public void aFullPoolDropsFurtherTasks() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        AtomicInteger ran = new AtomicInteger();
        // All eleven tasks block on the latch, so the pool fills before any of them finishes, and
        // the eleventh finds no room and is dropped.
        for (int i = 0; i < 11; i++) {
            TaskExecutor.executeOnPool(() -> {
                try {
                    release.await();
                } catch (InterruptedException ignored) {
                }
                ran.incrementAndGet();
            });
        }
        release.countDown();
        // Only ten tasks run after the release; the sleep gives a late eleventh task time to show
        // up before the count is checked again.
        PunchViewModelTest.await(() -> ran.get() == 10);
        Thread.sleep(100);
        assertEquals(10, ran.get());
    }
}
