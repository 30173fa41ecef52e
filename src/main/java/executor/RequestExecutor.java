/*
 * Contract for running Apache HttpClient requests, either as a Future to wait on or through
 * enqueue, whose callback also receives the caller's attachment object alongside the request. The
 * overloads differ only in whether a per-request HttpContext and an attachment are supplied.
 */
package executor;

import java.io.IOException;
import java.util.concurrent.Future;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.HttpContext;

/**
 * Runs HTTP requests for its callers, as a Future or with a callback.
 */
public interface RequestExecutor {

    Future<HttpResponse> execute(HttpUriRequest request);

    Future<HttpResponse> execute(HttpUriRequest request, HttpContext context);

    void enqueue(HttpUriRequest request, ResponseCallback callback);

    void enqueue(HttpUriRequest request, Object attachment, ResponseCallback callback);

    void enqueue(HttpUriRequest request, HttpContext context, Object attachment, ResponseCallback callback);

    boolean isReady();

    interface ResponseCallback {

        /**
         * On a worker thread; response is null and exception set when the request failed.
         */
        void onResponse(HttpUriRequest request, HttpResponse response, Object attachment, IOException exception);
    }
}
