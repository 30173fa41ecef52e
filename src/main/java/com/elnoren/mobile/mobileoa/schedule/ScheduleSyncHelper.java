/*
 * Posts the signed-in account's schedules to SYNC_URL as one JSON body, with the account uid as
 * the puid query parameter. enqueue runs the call on OkHttp's own threads, so sync returns at once
 * and its caller never learns the outcome.
 */
package com.elnoren.mobile.mobileoa.schedule;

import android.content.Context;

import com.elnoren.study.account.AccountManager;

import java.io.IOException;

import json.HttpJsonClient;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import util.HttpUtils;

/**
 * Sends the signed-in account's schedules to the schedule server.
 */
public class ScheduleSyncHelper {

    public static final String SYNC_URL = "https://schedule.example/apis/schedule/sync";

    public static void sync(Context context) {
        // A signed-in account is needed here: the uid both picks the stored schedules and tags the
        // request.
        String uid = AccountManager.getInstance().getAccount().getUid();
        String body = HttpJsonClient.toJson(ScheduleLabelStore.getInstance(context).querySchedules(uid));
        Request request = new Request.Builder()
                .url(HttpUrl.get(SYNC_URL).newBuilder().addQueryParameter("puid", uid).build())
                .post(RequestBody.create(MediaType.get("application/json"), body))
                .build();
        HttpUtils.client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Closing the response frees its connection; the reply body is never read, and a
                // failed call is dropped.
                response.close();
            }
        });
    }
}
