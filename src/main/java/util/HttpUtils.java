package util;

import java.io.IOException;

import api.ApiRequest;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Blocking HTTP requests for the app's background tasks.
 */
public class HttpUtils {

    public static final OkHttpClient CLIENT = ApiRequest.redirect(new OkHttpClient.Builder()).build();

    /**
     * The body of a GET request, or null when the request fails.
     */
    public static String get(String url) {
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            return response.isSuccessful() && response.body() != null ? response.body().string() : null;
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }
}
