/*
 * Builds Retrofit service objects for a base address, all with the same set-up. That set-up is an
 * OkHttp client whose interceptor can move every request to the server named by a system property,
 * and callbacks delivered on the main thread. It also adds a call adapter that lets a service
 * method return LiveData of ApiResponse, and a converter chain: an optional custom converter, then
 * scalars, then Gson. Repositories call of(baseUrl).create, while resultClient and Builder install
 * a converter that reads every reply body itself.
 */
package api;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;

import com.fanzhou.loader.Result;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import convert.ApiCallback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Converter;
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

    /**
     * Read on every request, not once, so setting or clearing it at run time takes effect on the
     * next call; an empty value counts as unset.
     */
    public static final String SERVER_PROPERTY = "elnoren.server";

    /**
     * Replies are handed to their callbacks on the main thread, as on a device.
     */
    /**
     * Client settings of a request; the default ones so far.
     */
    public enum Config {
        DEFAULT
    }

    /**
     * Retrofit posts its enqueue callbacks through this Handler, so onResponse and onFailure run
     * on the main looper.
     */
    public static final Handler MAIN_THREAD = new Handler(Looper.getMainLooper());

    public final Retrofit retrofit;

    public ApiRequest(String baseUrl) {
        // The plain form: no custom converter, Gson enabled.
        this(baseUrl, null, true);
    }

    /**
     * A service whose methods may also return LiveData of ApiResponse. The converter, when given,
     * reads every reply body; JSON is read with Gson only when gson is true.
     */
    ApiRequest(String baseUrl, Converter.Factory converter, boolean gson) {
        // Each ApiRequest builds a fresh OkHttpClient. The LiveData adapter returns null for other
        // return types, so Call-returning methods fall through to Retrofit's built-in adapter.
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(redirect(new OkHttpClient.Builder()).build())
                .callbackExecutor(MAIN_THREAD::post)
                .addCallAdapterFactory(new LiveDataCallAdapterFactory());
        // Retrofit asks converter factories in the order they were added and takes the first that
        // answers, so a custom converter here reads every body before scalars or Gson are asked.
        if (converter != null) {
            builder.addConverterFactory(converter);
        }
        // Scalars answers only for String, primitives and their boxes. With gson false, any other
        // body type has no converter, and Retrofit fails when that service method is first built.
        builder.addConverterFactory(ScalarsConverterFactory.create());
        if (gson) {
            builder.addConverterFactory(GsonConverterFactory.create());
        }
        retrofit = builder.build();
    }

    public static ApiRequest client(String baseUrl, boolean gson) {
        return new ApiRequest(baseUrl, null, gson);
    }

    public static ApiRequest simpleClient(String baseUrl) {
        return client(baseUrl, true);
    }

    /**
     * Replies become a Result: status is the reply's "result", message its "msg" or "errorMsg",
     * rawData the whole body.
     */
    public static ApiRequest resultClient(String baseUrl) {
        return builder().converter(new ApiCallback<Result<String>>() {
            @Override
            public Result<String> convert(ResponseBody body) throws IOException {
                Result<String> result = new Result<>();
                // body.string() consumes the body, so the text is kept first as rawData and then
                // parsed from there.
                result.setRawData(body.string());
                try {
                    JSONObject json = new JSONObject(result.getRawData());
                    result.setStatus(json.optInt("result"));
                    // msg wins when present, then errorMsg, then an empty string, and a missing
                    // result leaves status 0. For a body with result 1 and errorMsg x, status is 1
                    // and message is x.
                    result.setMessage(json.optString("msg", json.optString("errorMsg")));
                } catch (JSONException e) {
                    // A body that is not a JSON object keeps its raw text and the default status,
                    // with the parser's message.
                    result.setMessage(e.getMessage());
                }
                return result;
            }
        }).build(baseUrl);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * The converter that build installs for every reply type.
         */
        ApiCallback<?> callback;

        public Builder converter(ApiCallback<?> callback) {
            this.callback = callback;
            return this;
        }

        public ApiRequest build(String baseUrl) {
            // This factory answers for every type and sits ahead of scalars and Gson, so callback
            // reads each body whatever type the method declares.
            return new ApiRequest(baseUrl, new Converter.Factory() {
                @Override
                public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
                    return callback::convert;
                }
            }, true);
        }
    }

    /**
     * Service methods returning LiveData&lt;ApiResponse&lt;T&gt;&gt; run their call at once (see
     * ApiResponse.of).
     */
    static class LiveDataCallAdapterFactory extends CallAdapter.Factory {
        @Override
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            // Returning null tells Retrofit this factory does not handle the method.
            if (getRawType(returnType) != LiveData.class) {
                return null;
            }
            // The body type is the argument of the ApiResponse inside the LiveData.
            // LiveData<ApiResponse<PunchResponse>> makes Retrofit convert the body to
            // PunchResponse, while a raw ApiResponse falls back to Object.
            Type response = getParameterUpperBound(0, (ParameterizedType) returnType);
            Type body = response instanceof ParameterizedType ? getParameterUpperBound(0, (ParameterizedType) response) : Object.class;
            return new CallAdapter<Object, LiveData<ApiResponse<Object>>>() {
                @Override
                public Type responseType() {
                    return body;
                }

                @Override
                public LiveData<ApiResponse<Object>> adapt(Call<Object> call) {
                    // The call is enqueued as soon as the service method is called, not when the
                    // LiveData gains an observer.
                    return ApiResponse.of(call);
                }
            };
        }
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
        // The interceptor runs on every request made by the client this builder produces and swaps
        // only the URL; headers and body are kept.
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
        // HttpUrl.get throws on a value that is not a full http or https address, so the property
        // must include its scheme.
        HttpUrl base = server == null || server.isEmpty() ? null : HttpUrl.get(server);
        // Only scheme, host and port come from the property; the request keeps its own path and
        // query, and any path in the property is ignored. A request for
        // apis/clockin/getRules?deptId=3 keeps exactly that path and query on the new server.
        return base == null ? url : url.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
    }
}
