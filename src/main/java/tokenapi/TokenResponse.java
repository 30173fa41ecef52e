/*
 * Retrofit interface that fetches the current user's token with a GET that takes no parameters,
 * returned as LiveData of ApiResponse. BASE_URL is an interface field, so it is implicitly public
 * static final.
 */
package tokenapi;

import androidx.lifecycle.LiveData;

import com.elnoren.mobile.clouddisk.bean.UserToken;

import api.ApiResponse;
import retrofit2.http.GET;

/**
 * The cloud disk's token service.
 */
public interface TokenResponse {

    String BASE_URL = "https://pan.example/";

    @GET("api/token/uservalid")
    LiveData<ApiResponse<UserToken>> getUserToken();
}
