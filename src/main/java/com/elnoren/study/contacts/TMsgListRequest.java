/*
 * Fetches a URL and parses its body into a TMsgList of the given item class.
 */
package com.elnoren.study.contacts;

import android.content.Context;

import com.elnoren.android.log.AppLogger;
import com.fanzhou.to.TMsgList;
import com.google.gson.reflect.TypeToken;

import http.UrlBuilder;
import json.HttpJsonClient;

/**
 * Loads a {"result":..,"msg":[..]} reply; null when the request fails.
 */
public class TMsgListRequest<T> {

    public TMsgListRequest(Context context) {
    }

    /**
     * TypeToken.getParameterized builds TMsgList<itemClass> at run time, so Gson fills msg with
     * real itemClass objects instead of maps. Any network or parse exception is logged with the
     * URL and turned into null.
     */
    public TMsgList<T> load(String url, Class<T> itemClass) {
        try {
            String json = UrlBuilder.get(url);
            return HttpJsonClient.fromJson(json, TypeToken.getParameterized(TMsgList.class, itemClass).getType());
        } catch (Exception e) {
            AppLogger.getInstance().w("TMsgListRequest", url + " " + e);
            return null;
        }
    }
}
