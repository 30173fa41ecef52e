/*
 * OkHttp WebSocket client that reports its state and incoming text on the main thread and
 * reconnects a limited number of times. connect builds a new OkHttpClient and request, opens the
 * socket and reports CONNECTING. Each OkHttp callback is posted to a main-looper Handler before it
 * changes state or calls listeners. A failure calls reconnect, which schedules connect after
 * retryDelayMs until retryCount reaches maxRetries; a successful open resets the count. close sets
 * closedByUser, which blocks reconnects until connect is called again.
 */
package websocket;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.elnoren.android.log.AppLogger;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import api.ApiRequest;
import cookie.AppCookieJar;
import network.AppCookieHandler;
import network.AppInfo2;

public class WebSocketClient implements SocketClient {

    public static final String TAG = "b";
    /**
     * Fallback for a timeout of zero or less; the same value is used for the read, write and
     * connect timeouts.
     */
    public static final long DEFAULT_CONNECT_TIMEOUT_MS = 10000;
    public static final long DEFAULT_RETRY_DELAY_MS = 10000;
    /**
     * Fallback for a negative maxRetries only; zero is kept and means the first reconnect reports
     * FAILED at once.
     */
    public static final int MAX_RETRY_COUNT = 3;

    public long timeoutMs;
    public int maxRetries;
    public long retryDelayMs;
    public Map<String, String> headers;
    /**
     * Bound to the main looper, so socket callbacks and scheduled reconnects run on the main
     * thread.
     */
    public Handler handler;
    public StatusListener statusListener;
    public MessageListener messageListener;
    public ConnectionState connectionState;
    /**
     * buildRequest writes the normalized address back here, so after the first connect it holds
     * the final URL.
     */
    public String url;
    public OkHttpClient okHttpClient;
    public WebSocket webSocket;
    /**
     * Set by close and cleared by connect; while it is set, reconnect does nothing.
     */
    public boolean closedByUser;
    /**
     * Counts attempts since the last successful open; onOpen resets it to zero.
     */
    public int retryCount;

    /**
     * Returns false without sending when no socket exists yet; when OkHttp refuses the message, a
     * reconnect is requested before false is returned.
     */
    @Override
    public boolean sendText(String message) {
        if (webSocket != null) {
            boolean result = webSocket.send(message);
            if (!result) {
                reconnect();
            }
            return result;
        }
        return false;
    }

    /**
     * Same as sendText, but the bytes go out as a binary frame wrapped in a ByteString.
     */
    @Override
    public boolean sendBytes(byte[] bytes) {
        if (webSocket != null) {
            boolean result = webSocket.send(ByteString.of(bytes));
            if (!result) {
                reconnect();
            }
            return result;
        }
        return false;
    }

    @Override
    public void setStatusListener(StatusListener statusListener) {
        this.statusListener = statusListener;
    }

    /**
     * The pending reconnect is removed first, then every dispatcher call is cancelled and a normal
     * close with code 1000 is started. A later onFailure only records its message, because
     * closedByUser stops the reconnect.
     */
    @Override
    public synchronized void close() {
        closedByUser = true;
        removeReconnectCallbacks();
        if (okHttpClient != null) {
            okHttpClient.dispatcher().cancelAll();
        }
        if (webSocket != null) {
            webSocket.close(1000, "");
        }
    }

    /**
     * Clears closedByUser, reports CONNECTING, then builds a new client using timeoutMs for all
     * three timeouts, the app cookie jar and the builder as returned by ApiRequest.redirect.
     */
    @Override
    public synchronized void connect() {
        closedByUser = false;
        setConnectionState(ConnectionState.createConnecting());
        Request request = buildRequest();
        okHttpClient = ApiRequest.redirect(new OkHttpClient.Builder())
                .readTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .writeTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .connectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .cookieJar(new AppCookieJar(new AppCookieHandler()))
                .build();

        // Each callback runs on an OkHttp thread and only posts work to handler, so state changes
        // and listener calls happen on the main thread in the order they arrive.
        webSocket = okHttpClient.newWebSocket(request, new WebSocketListener() {

            @Override
            public void onOpen(WebSocket webSocket, final Response response) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Copies each header name into a sorted map; when a name repeats,
                        // headers().get keeps only the last value.
                        TreeMap<String, String> headers = new TreeMap<String, String>();
                        if (response != null && response.headers() != null) {
                            for (String key : response.headers().names()) {
                                headers.put(key, response.headers().get(key));
                            }
                        }
                        setConnectionState(ConnectionState.createOpenedWithHeaders(headers));
                        // A successful open resets the retry count, so each later run of failures
                        // again gets up to maxRetries attempts.
                        retryCount = 0;
                    }
                });
            }

            @Override
            public void onMessage(WebSocket webSocket, final ByteString bytes) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (messageListener != null) {
                            messageListener.onMessage(bytes.utf8());
                        }
                    }
                });
            }

            @Override
            public void onMessage(WebSocket webSocket, final String text) {
                AppLogger.getInstance().d(TAG, "receive: " + text);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (messageListener != null) {
                            messageListener.onMessage(text);
                        }
                    }
                });
            }

            @Override
            public void onClosing(WebSocket webSocket, final int code, final String reason) {
                AppLogger.getInstance().d(TAG, "onclosing:" + code + " " + reason);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Listeners see two states in order: IDLE carrying the close reason, then
                        // FAILED with no message.
                        setConnectionState(ConnectionState.createWithMessage(reason));
                        setConnectionState(ConnectionState.createFailed());
                    }
                });
            }

            @Override
            public void onClosed(WebSocket webSocket, final int code, final String reason) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Same two-step report as onClosing; no reconnect is started after a
                        // close.
                        setConnectionState(ConnectionState.createWithMessage(reason));
                        setConnectionState(ConnectionState.createFailed());
                    }
                });
            }

            @Override
            public void onFailure(WebSocket webSocket, final Throwable throwable, final okhttp3.Response response) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The error text travels in an IDLE state, which also replaces CONNECTING
                        // or OPENED, so the state check in the reconnect call right after does not
                        // block it.
                        setConnectionState(ConnectionState.createWithMessage(throwable.getMessage()));
                        reconnect();
                    }
                });
            }
        });
    }

    @Override
    public void setMessageListener(MessageListener messageListener) {
        this.messageListener = messageListener;
    }

    /**
     * Example with maxRetries 3: the first three calls after failures schedule connect and raise
     * retryCount to 3, and the fourth reports FAILED and stops. Removing pending callbacks first
     * keeps at most one attempt scheduled.
     */
    @Override
    public synchronized void reconnect() {
        if (closedByUser || connectionState.isConnecting() || connectionState.isOpened()) {
            return;
        }
        if (retryCount >= maxRetries) {
            setConnectionState(ConnectionState.createFailed());
            return;
        }
        removeReconnectCallbacks();
        handler.postDelayed(reconnectRunnable, retryDelayMs);
        retryCount++;
    }

    /**
     * Bad arguments get defaults; for example, (url, 0, -1, 0, null) gives a 10000 ms timeout, 3
     * retries and a 10000 ms delay. The state starts IDLE, and nothing connects until connect is
     * called.
     */
    public WebSocketClient(String url, long timeoutMs, int maxRetries, long retryDelayMs, Map<String, String> headers) {
        this.url = url;
        this.timeoutMs = timeoutMs <= 0 ? DEFAULT_CONNECT_TIMEOUT_MS : timeoutMs;
        this.maxRetries = maxRetries < 0 ? MAX_RETRY_COUNT : maxRetries;
        this.retryDelayMs = retryDelayMs <= 0 ? DEFAULT_RETRY_DELAY_MS : retryDelayMs;
        this.headers = headers;
        this.handler = new Handler(Looper.getMainLooper());
        this.connectionState = ConnectionState.createIdle();
    }

    /**
     * One shared instance, so removeReconnectCallbacks can find it and cancel it by identity.
     */
    public Runnable reconnectRunnable = new Runnable() {
        @Override
        public void run() {
            connect();
        }
    };

    public final void removeReconnectCallbacks() {
        handler.removeCallbacks(reconnectRunnable);
    }

    public final Request buildRequest() {
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("https")) {
                url = "wss" + url.substring(5);
            }
            Uri uri = Uri.parse(url);
            String path = uri.getPath();
            if (path != null && !path.endsWith("websocket")) {
                uri = uri.buildUpon().appendPath("websocket").build();
            }
            url = uri.toString();
        }
        Request.Builder builder = new Request.Builder().url(url);
        if (headers != null && !headers.isEmpty()) {
            for (String key : headers.keySet()) {
                String value = headers.get(key);
                // Null header values are sent as empty strings instead of being dropped.
                if (value == null) {
                    value = "";
                }
                builder.addHeader(key, value);
            }
        }
        // addHeader appends, so a User-Agent supplied by the caller is sent along with this one
        // instead of being replaced.
        builder.addHeader("User-Agent", AppInfo2.getUserAgent());
        return builder.build();
    }

    /**
     * Notifies the listener on the calling thread while holding the client's lock, the same lock
     * used by connect, close and reconnect.
     */
    public final synchronized void setConnectionState(ConnectionState connectionState) {
        this.connectionState = connectionState;
        if (statusListener != null) {
            statusListener.onStatusChanged(connectionState);
        }
    }
}
