/*
 * Fluent wrapper around one OkHttp call; build must come before execute, because only build
 * creates the call.
 */
package httpclient;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import util.HttpUtils;

/**
 * One HTTP request over the app's client: HttpRequest.with(url).get().followRedirects(false).build().execute().
 */
public class HttpRequest {

    private final Request.Builder request;
    /**
     * Redirects are followed unless followRedirects(false) is called before build.
     */
    private boolean followRedirects = true;
    private Call call;

    private HttpRequest(String url) {
        request = new Request.Builder().url(url);
    }

    public static HttpRequest with(String url) {
        return new HttpRequest(url);
    }

    public HttpRequest get() {
        request.get();
        return this;
    }

    public HttpRequest followRedirects(boolean follow) {
        followRedirects = follow;
        return this;
    }

    public HttpRequest build() {
        // newBuilder derives a client that shares the base client's connection pool and dispatcher
        // and changes only redirect handling.
        call = HttpUtils.client.newBuilder().followRedirects(followRedirects).build().newCall(request.build());
        return this;
    }

    public Response execute() throws IOException {
        // Blocking; the caller must close the returned Response.
        return call.execute();
    }
}
