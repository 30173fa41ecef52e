/*
 * Builds a contacts-server URL for the chosen department method, with the encoded title and the
 * extra parameters. It runs the request on a background executor and posts the parsed reply.
 * Because each submission swaps in a new LiveData, observers must call getDeptResult after calling
 * submitDept.
 */
package com.elnoren.study.contacts.viewmodel;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.fanzhou.to.TData;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

import api.ApiUrls;
import http.UrlBuilder;
import json.HttpJsonClient;
import okhttp3.HttpUrl;
import tasks.AsyncTaskManager;

/**
 * Creates or renames a department; the server's reply (data: the department as JSON) arrives in
 * getDeptResult.
 */
public class BuildDeptViewModel extends ViewModel {

    /**
     * Not final, because submitDept replaces it. Observers of the old object hear nothing more.
     */
    private MutableLiveData<TData<String>> deptResult = new MutableLiveData<>();

    public LiveData<TData<String>> getDeptResult() {
        return deptResult;
    }

    /**
     * method is "createDept" or "updateDept"; title is already URL-encoded. Each submission has
     * its own result, so an earlier one is not delivered again.
     */
    public void submitDept(Context context, String method, String title, Map<String, String> params) {
        MutableLiveData<TData<String>> deptResult = new MutableLiveData<>();
        this.deptResult = deptResult;
        // title goes in as already encoded, so its escapes are not doubled. The loop below has its
        // keys and values encoded by addQueryParameter.
        HttpUrl.Builder url = HttpUrl.get(ApiUrls.CONTACTS_HOST + "apis/dept/" + method).newBuilder()
                .addEncodedQueryParameter("title", title);
        for (Map.Entry<String, String> param : params.entrySet()) {
            url.addQueryParameter(param.getKey(), param.getValue());
        }
        AsyncTaskManager.defaultExecutor().submit(() -> {
            TData<String> data = null;
            try {
                data = HttpJsonClient.fromJson(UrlBuilder.get(url.build().toString()),
                        new TypeToken<TData<String>>() {
                        }.getType());
            } catch (Exception e) {
                // Reported below as a failed save.
            }
            // A failed or unparsable request posts an empty TData instead of null, so observers
            // never receive null. The post goes to the local object captured above, so a reply
            // that lands after a newer submission reaches only the older LiveData.
            deptResult.postValue(data != null ? data : new TData<>());
            return data;
        }).execute();
    }
}
