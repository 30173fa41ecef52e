/*
 * Builds Retrofit services over an OkHttp client prepared by ApiRequest.redirect, with callbacks
 * delivered through ApiRequest.MAIN_THREAD. A custom call adapter lets service methods return
 * LiveData<ApiResponse<T>>, and a custom converter hands every response body to the callback's
 * convert. callback and host must be set before create, which reads both fields at that moment.
 */
package request;

import androidx.lifecycle.LiveData;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import api.ApiRequest;
import api.ApiResponse;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import x9.ApiCallback;

/**
 * Builds a Retrofit service whose replies the callback converts and whose calls return
 * LiveData of ApiResponse (see ApiResponse.of).
 */
public class ApiRequestBuilder {

    public ApiCallback<?> callback;
    public String baseUrl;

    public ApiRequestBuilder callback(ApiCallback<?> callback) {
        this.callback = callback;
        return this;
    }

    public ApiRequestBuilder host(ApiRequest.Config config, String host) {
        this.baseUrl = host;
        return this;
    }

    public <T> T create(Class<T> service) {
        // A new Retrofit instance and OkHttp client are built on every create call.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(ApiRequest.redirect(new OkHttpClient.Builder()).build())
                .callbackExecutor(ApiRequest.MAIN_THREAD::post)
                .addCallAdapterFactory(new CallAdapter.Factory() {
                    @Override
                    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
                        // Returning null lets Retrofit try other adapter factories; this one
                        // handles only methods that return LiveData.
                        if (getRawType(returnType) != LiveData.class) {
                            return null;
                        }
                        // Unwraps two levels of generics: for LiveData<ApiResponse<Foo>>, response
                        // is ApiResponse<Foo> and body is Foo. A raw type at either level fails
                        // the ParameterizedType cast.
                        Type response = getParameterUpperBound(0, (ParameterizedType) returnType);
                        Type body = getParameterUpperBound(0, (ParameterizedType) response);
                        return new CallAdapter<Object, LiveData<ApiResponse<Object>>>() {
                            @Override
                            public Type responseType() {
                                // Retrofit asks the converter for this type, so convert is
                                // expected to produce Foo from the body.
                                return body;
                            }

                            @Override
                            public LiveData<ApiResponse<Object>> adapt(Call<Object> call) {
                                return ApiResponse.of(call);
                            }
                        };
                    }
                })
                .addConverterFactory(new Converter.Factory() {
                    @Override
                    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
                        // Without a callback this factory declines, and Retrofit falls back on its
                        // built-in converters, which cover only types such as ResponseBody.
                        return callback == null ? null : (Converter<ResponseBody, Object>) callback::convert;
                    }
                })
                .build()
                .create(service);
    }
}
