/*
 * Synchronous GETs over one shared OkHttp client configured by ApiRequest.redirect; get is
 * getWithHeaders without extra headers.
 */
package http;

import java.io.IOException;
import java.util.Map;

import api.ApiRequest;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Blocking GET requests that return the reply body.
 */
public class UrlBuilder {

    private static final OkHttpClient CLIENT = ApiRequest.redirect(new OkHttpClient.Builder()).build();

    public static String get(String url) throws IOException {
        return getWithHeaders(url, null);
    }

    public static String getWithHeaders(String url, Map<String, String> headers) throws IOException {
        Request.Builder builder = new Request.Builder().url(url);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // header replaces any earlier value of the same name.
                builder.header(header.getKey(), header.getValue());
            }
        }
        // Blocks the calling thread, and the response is closed on exit. A non-2xx status throws
        // with its code, and a missing body gives null.
        try (Response response = CLIENT.newCall(builder.build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            return response.body() != null ? response.body().string() : null;
        }
    }
}
