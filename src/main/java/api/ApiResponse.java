package api;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A request's state as LiveData carries it: loading, then success with data or error.
 */
public class ApiResponse<T> {

    public static final int LOADING = 0;
    public static final int SUCCESS = 1;
    public static final int ERROR = 2;

    public final int status;
    public final T data;
    public final Throwable error;

    public ApiResponse(int status, T data, Throwable error) {
        this.status = status;
        this.data = data;
        this.error = error;
        this.message = error != null ? error.getMessage() : null;
    }

    public static <T> ApiResponse<T> loading() {
        return new ApiResponse<>(LOADING, null, null);
    }

    public static <T> ApiResponse<T> success(T data) {
        return new ApiResponse<>(SUCCESS, data, null);
    }

    public static <T> ApiResponse<T> error(Throwable error) {
        return new ApiResponse<>(ERROR, null, error);
    }

    public boolean isLoading() {
        return status == LOADING;
    }

    public boolean isSuccess() {
        return status == SUCCESS;
    }

    public boolean isError() {
        return status == ERROR;
    }

    /**
     * The error's message, for the user.
     */
    public final String message;

    /**
     * Runs the call; the LiveData holds loading, then the reply's body or the failure.
     */
    public static <T> LiveData<ApiResponse<T>> of(Call<T> call) {
        MutableLiveData<ApiResponse<T>> result = new MutableLiveData<>(loading());
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                result.postValue(response.isSuccessful() ? success(response.body())
                        : error(new IllegalStateException("HTTP " + response.code())));
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                result.postValue(error(t));
            }
        });
        return result;
    }

    /**
     * Lets a Retrofit service return LiveData&lt;ApiResponse&lt;T&gt;&gt;, run as {@link #of(Call)} runs it.
     */
    public static final CallAdapter.Factory FACTORY = new CallAdapter.Factory() {
        @Override
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            if (getRawType(returnType) != LiveData.class) {
                return null;
            }
            Type body = getParameterUpperBound(0, (ParameterizedType) getParameterUpperBound(0, (ParameterizedType) returnType));
            return new CallAdapter<Object, LiveData<ApiResponse<Object>>>() {
                @Override
                public Type responseType() {
                    return body;
                }

                @Override
                public LiveData<ApiResponse<Object>> adapt(Call<Object> call) {
                    return of(call);
                }
            };
        }
    };
}
