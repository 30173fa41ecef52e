/*
 * Static JSON helpers built on a single Gson, plus getJson, which fetches a URL over a shared
 * OkHttp client and parses the reply in one step.
 */
package json;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;

import api.ApiRequest;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * JSON to and from objects, with one shared Gson.
 */
public class HttpJsonClient {

    public static final Gson GSON = new Gson();

    private static final OkHttpClient client = ApiRequest.redirect(new OkHttpClient.Builder()).build();

    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * GETs the URL on the calling thread and reads the body as the type; a failed reply throws.
     */
    public static <T> T getJson(String url, Type type) throws IOException {
        // Blocks the calling thread, and the response is closed on exit. A non-2xx status throws
        // with its code before any parsing.
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            return fromJson(response.body().string(), type);
        }
    }
}
