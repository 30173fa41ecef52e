/*
 * Fetches a URL and parses its body into a TMsgList2 whose data is of dataClass.
 */
package com.elnoren.study.contacts;

import android.content.Context;

import com.elnoren.android.log.AppLogger;
import com.fanzhou.to.TMsgList2;
import com.google.gson.reflect.TypeToken;

import http.UrlBuilder;
import json.HttpJsonClient;

/**
 * Loads a {"result":..,"data":..} reply; null when the request fails.
 */
public class TMsgRequest<T> {

    public TMsgRequest(Context context) {
    }

    /**
     * getParameterized gives Gson the full generic type TMsgList2<dataClass>, so data is built as
     * a dataClass object. Every exception is caught, logged with the URL and reported as null.
     */
    public TMsgList2<T> load(String url, Class<T> dataClass) {
        try {
            String json = UrlBuilder.get(url);
            return HttpJsonClient.fromJson(json, TypeToken.getParameterized(TMsgList2.class, dataClass).getType());
        } catch (Exception e) {
            AppLogger.getInstance().w("TMsgRequest", url + " " + e);
            return null;
        }
    }
}
