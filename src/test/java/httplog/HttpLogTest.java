/*
 * Sends one call through an OkHttp client that has both the event listener factory and the logging
 * interceptor. It then scans the log messages Robolectric captured for the callStart and callEnd
 * events and for a reply line giving the status and URL followed by the body.
 */
package httplog;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class HttpLogTest {

    @Test
    public void callsAreLoggedWithTheirEventsAndReplies() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody("hello"));
            OkHttpClient client = new OkHttpClient.Builder()
                    .eventListenerFactory(new HttpEventListenerFactory(true))
                    .addInterceptor(new HttpInterceptorProvider().createInterceptor())
                    .build();
            try (Response response = client.newCall(new Request.Builder().url(server.url("/x")).build()).execute()) {
                // Reading the body to the end completes the call, so callEnd has been logged
                // before the log is scanned.
                response.body().string();
            }
            StringBuilder log = new StringBuilder();
            // Joining the messages with newlines lets the status line followed by hello match
            // whether they were logged as one message or two.
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                log.append(item.msg).append('\n');
            }
            assertTrue(log.toString(), log.indexOf("callStart " + server.url("/x")) >= 0);
            assertTrue(log.toString(), log.indexOf("callEnd " + server.url("/x")) >= 0);
            assertTrue(log.toString(), log.indexOf("<-- 200 " + server.url("/x") + "\nhello") >= 0);
        }
    }
}
