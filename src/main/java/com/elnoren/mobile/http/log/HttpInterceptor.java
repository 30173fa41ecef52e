/*
 * An OkHttp interceptor that logs the request line, lets the chain run, and then logs the status
 * and a bounded copy of the body. It returns the response unchanged.
 */
package com.elnoren.mobile.http.log;

import com.elnoren.android.log.AppLogger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request line and its response code and body, the body cut at maxBodyLength
 * characters. With logHeaders the headers are logged too.
 */
public class HttpInterceptor implements Interceptor {

    public static final String TAG = "HttpLog";

    public final int maxBodyLength;
    public final boolean logHeaders;

    public HttpInterceptor(int maxBodyLength, boolean logHeaders) {
        this.maxBodyLength = maxBodyLength;
        this.logHeaders = logHeaders;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        AppLogger.getInstance().i(TAG, "--> " + request.method() + " " + request.url()
                + (logHeaders ? "\n" + request.headers() : ""));
        // If proceed throws, the exception propagates and only the request line has been logged.
        Response response = chain.proceed(request);
        // peekBody copies at most this many bytes without consuming the stream, so the caller
        // still reads the full body. A negative limit is clamped to 0 and logs an empty body.
        // Example: a limit of 1024 on a 5000-byte body logs the first 1024 bytes.
        String body = response.peekBody(Math.max(0, maxBodyLength)).string();
        AppLogger.getInstance().i(TAG, "<-- " + response.code() + " " + request.url()
                + (logHeaders ? "\n" + response.headers() : "") + "\n" + body);
        return response;
    }
}
