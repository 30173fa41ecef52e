/*
 * Downloads the remote app config, caches it and applies it. fetchPromotionData enqueues the
 * request, saves the raw body through PromotionDataStore and passes it to an optional callback.
 * When the body is JSON, it unwraps the data object and hands it to preload. cacheAdImages copies
 * share, real-name and gray settings into GlobalConfig on the calling thread, then downloads each
 * ad image into Glide's cache on a new thread, so a later splash can show the images without
 * waiting on the network.
 */
package com.elnoren.mobile.activity;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.elnoren.library.data.DataModel;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.ExecutionException;

import api.ApiRequest;
import appconfig.GlobalConfig;
import json.HttpJsonClient;
import util.StringUtils2;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PromotionPreloader {

    public static void preload(Context context, PromotionData promotionData) {
        cacheAdImages(context, promotionData);
    }

    public static void cacheAdImages(Context context, final PromotionData promotionData) {
        // Each flag is on only when the config value is exactly 1, and any other number turns it
        // off.
        GlobalConfig.forbidShare = promotionData.getForbidShare() == 1;
        GlobalConfig.realnameForAlbumAndCamera = (promotionData.getRealnameForAlbumAndCamera() == 1);
        GlobalConfig.realnameForYunpan = (promotionData.getRealnameForYunpan() == 1);
        // A missing gray config is stored as empty strings rather than null.
        GlobalConfig.graySer =  promotionData.getGrayConfig() == null ? "" : promotionData.getGrayConfig().getGraySer();
        GlobalConfig.grayVer =  promotionData.getGrayConfig() == null ? "" : promotionData.getGrayConfig().getGrayVer();
        // prefetch promotion images
        final Context appContext = context.getApplicationContext();
        // A separate thread is needed because submit().get() blocks until each download finishes,
        // and the images load one after another.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (promotionData == null
                        || promotionData.getAd() == null) {
                    return;
                }
                for (Ad ad : promotionData.getAd()) {
                    List<String> images = ad.getImgs();
                    if (images == null) {
                        continue;
                    }
                    for (String imageUrl : images) {
                        // Each image has its own try block, so one failing URL does not stop the
                        // downloads that follow.
                        try {
                            Glide.with(appContext)
                                    .downloadOnly()
                                    .load(imageUrl)
                                    .submit()
                                    .get();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }

    public static void fetchPromotionData(Context context, PromotionCallback callback) {
        // The application context is captured instead of the caller's, because the response
        // arrives asynchronously, possibly after the caller is gone.
        final Context appContext = context.getApplicationContext();
        AppConfigApi appConfigApi = ApiRequest.of(AppConfigApi.APP_CONFIG_BASE_URL)
                .create(AppConfigApi.class);
        appConfigApi.getAppConfig().enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    if (response.isSuccessful()) {
                        // The body is saved before the callback runs, so a callback that calls
                        // PromotionDataStore.load reads this response. The body is saved even when
                        // it is not JSON.
                        String appConfig = response.body();
                        // cache it
                        PromotionDataStore.save(appContext, appConfig);
                        if (callback != null) {
                            callback.onPromotionJson(appConfig);
                        }
                        if (StringUtils2.isJson(appConfig)) {
                            // The TypeToken keeps the generic DataModel<PromotionData> type, so
                            // the JSON client can build the nested data object.
                            Type promotionType = new TypeToken<DataModel<PromotionData>>()
                            {}.getType();
                            DataModel<PromotionData> dataModel = HttpJsonClient.fromJson(appConfig, promotionType);
                            if (dataModel != null) {
                                preload(appContext, dataModel.getData());
                            }
                        }
                    }
                } catch (Throwable ignored) {
                    // A failure while handling the response is only printed and does not propagate
                    // out of the network callback.
                    ignored.printStackTrace();
                }
            }

            // A failed request changes nothing, and the previously cached config stays in place.
            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    /**
     * Receives the raw response body before it is parsed. SplashViewModel passes an
     * implementation, while SplashActivity passes null.
     */
    public interface PromotionCallback {
        void onPromotionJson(String promotionDataJson);
    }

}
