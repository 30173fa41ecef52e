package util;

import java.io.IOException;

import api.ApiRequest;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Plain blocking HTTP calls through the app's client (and its server setting).
 */
public class HttpUtils {

    public static String userAgent = "Study/1.0 (Android)";

    public static final OkHttpClient CLIENT = ApiRequest.redirect(new OkHttpClient.Builder()).build();

    /**
     * The body of a GET, or null when the reply is not a success.
     */
    public static String get(String url) throws IOException {
        return execute(new Request.Builder().url(url));
    }

    public static String post(String url, RequestBody body) throws IOException {
        return execute(new Request.Builder().url(url).post(body));
    }

    private static String execute(Request.Builder builder) throws IOException {
        try (Response response = CLIENT.newCall(builder.header("User-Agent", userAgent).build()).execute()) {
            return response.isSuccessful() && response.body() != null ? response.body().string() : null;
        }
    }
}
