/*
 * Blocking HTTP helpers built on one shared OkHttpClient. get and both forms of post fill a
 * Request.Builder and hand it to execute, which adds every header from DefaultHeaders, runs the
 * call and returns the body text. call is a second path that sets only the User-Agent header to
 * USER_AGENT and prints nothing when it fails.
 */
package util;

import android.util.Pair;
import api.ApiRequest;
import java.util.Map;
import net.jalvovia.DefaultHeaders;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Blocking GET and form POST with the app's default headers; run off the main thread. The body
 * text, or null on any failure.
 */
public class HttpUtils {
    public static String userAgent = "Study/1.0 (Android)";

    /**
     * The client is built once when the class loads and is shared by every call; the builder
     * passes through ApiRequest.redirect before build.
     */
    public static final OkHttpClient client = ApiRequest.redirect(new OkHttpClient.Builder()).build();

    public static String get(String url) {
        return execute(new Request.Builder().url(url));
    }

    public static String post(String url, Map<String, String> params) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // Every key is sent, and a null value goes out as an empty field.
            form.add(param.getKey(), param.getValue() == null ? "" : param.getValue());
        }
        return execute(new Request.Builder().url(url).post(form.build()));
    }

    public static String post(String url, RequestBody body) {
        return execute(new Request.Builder().url(url).post(body));
    }

    private static String execute(Request.Builder request) {
        // header replaces any earlier value with the same name, so each default header appears
        // once; a null value is sent as an empty one.
        for (Pair<String, String> header : new DefaultHeaders().getHeaders()) {
            request.header(header.first, header.second == null ? "" : header.second);
        }
        // try-with-resources closes the response, and with it the body, after string() has read
        // it. A non-2xx status, a missing body and an exception during the call all give null, so
        // callers cannot tell these cases apart.
        try (Response response = client.newCall(request.build()).execute()) {
            return response.isSuccessful() && response.body() != null ? response.body().string() : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static final String USER_AGENT = "ElnorenMobile/1.0 (Android)";

    /**
     * Unlike execute, this sends no default headers beyond User-Agent and prints nothing on
     * failure.
     */
    private static String call(Request.Builder request) {
        try (Response response = client.newCall(request.header("User-Agent", USER_AGENT).build()).execute()) {
            return response.isSuccessful() && response.body() != null ? response.body().string() : null;
        } catch (Exception e) {
            return null;
        }
    }
}
