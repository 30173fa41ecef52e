package util;

import java.util.Map;

import api.ApiRequest;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Blocking HTTP calls that give the reply's text, or null when the request fails.
 */
public class HttpUtils {

    public static final String USER_AGENT = "ElnorenMobile/1.0 (Android)";

    private static final OkHttpClient client = ApiRequest.redirect(new OkHttpClient.Builder()).build();

    public static String get(String url) {
        return call(new Request.Builder().url(url));
    }

    /**
     * Posts the map as a form.
     */
    public static String post(String url, Map<String, String> params) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        return call(new Request.Builder().url(url).post(form.build()));
    }

    private static String call(Request.Builder request) {
        try (Response response = client.newCall(request.header("User-Agent", USER_AGENT).build()).execute()) {
            return response.isSuccessful() && response.body() != null ? response.body().string() : null;
        } catch (Exception e) {
            return null;
        }
    }
}
