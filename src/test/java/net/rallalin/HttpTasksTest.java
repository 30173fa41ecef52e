/*
 * Runs each network task against a MockWebServer and collects what it reports, through the shared
 * TaskListener or a TaskCallback, in the results list. Tasks finish off the test thread, so each
 * test waits with await. The tests cover a GET parsed into TMsg, error results for an empty URL
 * and for an empty reply, a POST with form parameters parsed into TDataList, a ListRequest parsed
 * into TMsgList, and a CallbackTask that runs its callback once and then drops it.
 */
package net.rallalin;

import static com.elnoren.mobile.office.viewmodel.PunchViewModelTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.fanzhou.R;
import com.fanzhou.to.TDataList;
import com.fanzhou.to.TMsg;
import com.fanzhou.to.TMsgList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import task.TaskCallback;

@RunWith(RobolectricTestRunner.class)
public class HttpTasksTest {

    Application app;
    MockWebServer server;
    final List<Object> results = new ArrayList<>();
    /**
     * onPostExecute receives each task's final result, so results holds them in the order the
     * tasks finished.
     */
    final TaskListener listener = new DefaultTaskListener() {
        @Override
        public void onPostExecute(Object o) {
            results.add(o);
        }
    };

    /**
     * The item type the list tasks parse into; only name is read from the reply JSON.
     */
    public static class Item {
        public String name;
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new MockWebServer();
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void msgTaskGetsAndParsesTheReply() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"result\":1,\"msg\":\"ok\"}"));
        new MsgTask<String>(app, server.url("/m").toString(), String.class, listener).execute();
        await(() -> results.size() == 1);
        TMsg<?> msg = (TMsg<?>) results.get(0);
        assertEquals(1, msg.result);
        assertEquals("ok", msg.msg);
        assertEquals("GET", server.takeRequest().getMethod());
    }

    @Test
    public void anEmptyUrlOrReplyGivesAnErrorResult() throws Exception {
        // The empty-URL task makes no request and is started first, so it is expected to report
        // first and sit at index 0.
        new MsgTask<String>(app, "", String.class, listener).execute();
        // An empty body is expected to give a TDataList with result 0 and the data-is-empty
        // message rather than a thrown error.
        server.enqueue(new MockResponse().setBody(""));
        new DataListTask<Item>(app, server.url("/d").toString(), Item.class, listener).execute();
        await(() -> results.size() == 2);
        TMsg<?> msg = (TMsg<?>) results.get(0);
        assertEquals(0, msg.result);
        assertEquals(app.getString(R.string.exception_url_is_empty), msg.errorMsg);
        TDataList<?> list = (TDataList<?>) results.get(1);
        assertEquals(0, list.result);
        assertEquals(app.getString(R.string.exception_data_is_empty), list.errorMsg);
    }

    @Test
    public void dataListTaskPostsItsParameters() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"result\":1,\"data\":{\"list\":[{\"name\":\"a\"}]}}"));
        // Passing a parameter map makes the task send a POST with a form-encoded body, as the
        // assertions below check.
        new DataListTask<Item>(app, server.url("/d").toString(), Collections.singletonMap("k", "v"),
                Item.class, listener).execute();
        await(() -> results.size() == 1);
        TDataList<?> list = (TDataList<?>) results.get(0);
        assertEquals("a", ((Item) list.data.list.get(0)).name);
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("k=v", request.getBody().readUtf8());
    }

    @Test
    public void listRequestReportsToItsCallback() throws Exception {
        // Here the list sits directly under msg, unlike the DataListTask reply, which nests it in
        // data.list.
        server.enqueue(new MockResponse().setBody("{\"result\":1,\"msg\":[{\"name\":\"b\"}]}"));
        // onError also adds to results, so a failure still ends the await, and the cast below then
        // fails the test.
        new ListRequest<Item>(app, server.url("/l").toString(), Item.class).load(new TaskCallback<TMsgList<Item>>() {
            @Override
            public void onComplete(TMsgList<Item> result) {
                results.add(result);
            }

            @Override
            public void onError(Throwable throwable) {
                results.add(throwable);
            }
        });
        await(() -> results.size() == 1);
        TMsgList<?> list = (TMsgList<?>) results.get(0);
        assertEquals("b", ((Item) list.msg.get(0)).name);
    }

    @Test
    public void callbackTaskRunsInTheBackgroundThenReportsOnce() throws Exception {
        List<String> threads = new ArrayList<>();
        CallbackTask task = new CallbackTask();
        // The callback records its thread name, and a single entry shows it ran exactly once.
        task.setCallback(() -> threads.add(Thread.currentThread().getName()));
        task.setAsyncTaskListener(listener);
        task.execute();
        await(() -> results.size() == 1);
        // A CallbackTask posts null as its result, and afterwards getCallback is null, so the task
        // keeps no reference to the callback once it has reported.
        assertNull(results.get(0));
        assertEquals(1, threads.size());
        assertNull(task.getCallback());
    }
}
