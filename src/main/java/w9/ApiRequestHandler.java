/*
 * OkHttp interceptor that passes each reply to an optional ResponseHandler, then returns the reply
 * unchanged down the chain.
 */
package w9;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * An OkHttp interceptor that shows each reply to its ResponseHandler (with a copy of the body,
 * so the caller still reads the whole body).
 */
public class ApiRequestHandler implements Interceptor {

    /**
     * The field is public and can be set at any time; while none is set, replies pass untouched.
     */
    public ResponseHandler responseHandler;

    public ApiRequestHandler() {
    }

    public ApiRequestHandler(ResponseHandler responseHandler) {
        this.responseHandler = responseHandler;
    }

    public void setResponseHandler(ResponseHandler responseHandler) {
        this.responseHandler = responseHandler;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        if (responseHandler != null) {
            // peekBody(Long.MAX_VALUE) buffers the whole body into a copy for the handler, so the
            // original body stays unread for the caller, and a large body is held in memory twice.
            // An IOException thrown by onResult fails the call.
            responseHandler.onResult(response.newBuilder().body(response.peekBody(Long.MAX_VALUE)).build());
        }
        return response;
    }
}
