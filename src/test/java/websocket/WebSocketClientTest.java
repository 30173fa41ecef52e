/*
 * Tests WebSocketClient against a local MockWebServer. The status and message listeners append to
 * the states and messages lists, and the tests wait on those lists. One test opens a connection,
 * receives a pushed message, sends one and gets its echo, and checks the upgrade request's path
 * and header. The other refuses every attempt and checks the retry sequence and the number of
 * requests made.
 */
package websocket;

import static com.elnoren.mobile.office.viewmodel.PunchViewModelTest.await;
import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class WebSocketClientTest {

    MockWebServer server;
    WebSocketClient client;
    final List<Integer> states = new ArrayList<>();
    final List<String> messages = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        // The client is still null when a test fails before connect, and close must not be called
        // on null then.
        if (client != null) {
            client.close();
        }
        server.shutdown();
    }

    private void connect(int maxRetries) {
        // The fourth argument matches the 10 ms step by which the retry test advances the main
        // looper.
        client = new WebSocketClient(server.url("/ws").toString(), 5000, maxRetries, 10,
                Collections.singletonMap("X-Token", "t"));
        client.setStatusListener(state -> states.add(state.state));
        client.setMessageListener(messages::add);
        client.connect();
    }

    @Test
    public void aConnectionOpensAndDeliversMessages() throws Exception {
        // The scripted server sends "hi" as soon as the socket opens and answers each text with
        // "echo " plus that text.
        server.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                webSocket.send("hi");
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                webSocket.send("echo " + text);
            }
        }));
        connect(3);
        await(() -> messages.size() == 1);
        assertEquals("hi", messages.get(0));
        assertEquals(ConnectionState.StateConstants.CONNECTING, (int) states.get(0));
        // A status change is reported as CONNECTING before OPENED.
        assertEquals(ConnectionState.StateConstants.OPENED, (int) states.get(1));
        client.sendText("x");
        await(() -> messages.size() == 2);
        assertEquals("echo x", messages.get(1));
        // The only request recorded is the upgrade request for the socket.
        okhttp3.mockwebserver.RecordedRequest request = server.takeRequest();
        // The client appends "/websocket" to the "/ws" URL it was given, and passes on the X-Token
        // header from its header map.
        assertEquals("/ws/websocket", request.getPath());
        assertEquals("t", request.getHeader("X-Token"));
    }

    @Test
    public void aRefusedConnectionIsRetriedThenFails() throws Exception {
        // Two refusals: one for the first attempt and one for the single retry that maxRetries 1
        // allows.
        server.enqueue(new MockResponse().setResponseCode(404));
        server.enqueue(new MockResponse().setResponseCode(404));
        connect(1);
        // the retry is posted 10 ms later on the main looper's clock
        await(() -> {
            // Each poll moves the main looper's clock 10 ms on, so the posted retry runs without a
            // real wait.
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            return !states.isEmpty() && states.get(states.size() - 1) == ConnectionState.StateConstants.FAILED;
        });
        // The 2 requests are the first attempt plus the one retry; nothing more is tried once
        // FAILED is reported.
        assertEquals(2, server.getRequestCount());
        // Each refused attempt drops back to IDLE before the next CONNECTING, and FAILED follows
        // only the last one.
        assertEquals(List.of(ConnectionState.StateConstants.CONNECTING, ConnectionState.StateConstants.IDLE,
                ConnectionState.StateConstants.CONNECTING, ConnectionState.StateConstants.IDLE,
                ConnectionState.StateConstants.FAILED), states);
    }
}
