package api;

import android.os.Handler;
import android.os.Looper;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Retrofit services of the app's servers.
 *
 * <p>The hosts in the code are placeholders. The system property {@value #SERVER_PROPERTY}, a base
 * address such as http://127.0.0.1:8080/, makes every request go to that server instead, its path
 * and query kept.
 */
public class ApiRequest {

    public static final String SERVER_PROPERTY = "elnoren.server";

    /**
     * Replies are handed to their callbacks on the main thread, as on a device.
     */
    public static final Handler MAIN_THREAD = new Handler(Looper.getMainLooper());

    public final Retrofit retrofit;

    public ApiRequest(String baseUrl) {
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(redirect(new OkHttpClient.Builder()).build())
                .callbackExecutor(MAIN_THREAD::post)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public static ApiRequest of(String baseUrl) {
        return new ApiRequest(baseUrl);
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }

    /**
     * Adds the rewrite to the server that {@value #SERVER_PROPERTY} names, when it is set.
     */
    public static OkHttpClient.Builder redirect(OkHttpClient.Builder builder) {
        return builder.addInterceptor(chain -> {
            Request request = chain.request();
            return chain.proceed(request.newBuilder().url(redirect(request.url())).build());
        });
    }

    /**
     * The url on the server that {@value #SERVER_PROPERTY} names, path and query kept; as it is when unset.
     */
    public static HttpUrl redirect(HttpUrl url) {
        String server = System.getProperty(SERVER_PROPERTY);
        HttpUrl base = server == null || server.isEmpty() ? null : HttpUrl.get(server);
        return base == null ? url : url.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
    }
}
