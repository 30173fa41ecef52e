/*
 * Gives OkHttp a new logging event listener for each call, each built with the same debug flag.
 */
package httplog;

import com.elnoren.mobile.http.log.HttpEventListener;
import com.elnoren.mobile.http.log.HttpRequest;
import com.elnoren.mobile.http.log.HttpResponse;
import com.elnoren.mobile.http.log.HttpTime;

import okhttp3.Call;
import okhttp3.EventListener;

public class HttpEventListenerFactory implements EventListener.Factory {

    /**
     * Static per-thread slots, so each thread sees only the request, response and timing objects
     * that it stored.
     */
    public static final ThreadLocal<HttpRequest> requestHolder = new ThreadLocal<>();
    public static final ThreadLocal<HttpResponse> responseHolder = new ThreadLocal<>();
    public static final ThreadLocal<HttpTime> timeHolder = new ThreadLocal<>();

    public final boolean debug;

    public HttpEventListenerFactory(boolean debug) {
        this.debug = debug;
    }

    @Override
    public EventListener create(Call call) {
        return new HttpEventListener(debug);
    }
}
