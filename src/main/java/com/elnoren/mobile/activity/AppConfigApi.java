/*
 * Retrofit endpoint that returns the app configuration as an unparsed string.
 */
package com.elnoren.mobile.activity;

import retrofit2.http.GET;
import retrofit2.Call;

public interface AppConfigApi {

    String APP_CONFIG_BASE_URL = "https://config.example/";

    @GET("apis/service/appConfig")
    Call<String> getAppConfig();

}
