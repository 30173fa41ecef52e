/*
 * Background loader that posts the argument map as form fields through one shared OkHttp client
 * and parses the JSON reply into a TMsg of the given message class. onStartLoading always forces a
 * load, so each start repeats the request. A failed call, a missing body or a failed parse yields
 * a new TMsg instead of null.
 */
package com.fanzhou.loader;

import android.content.Context;
import android.os.Bundle;

import androidx.loader.content.AsyncTaskLoader;

import com.fanzhou.to.TMsg;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

import api.ApiRequest;
import json.HttpJsonClient;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Posts the "fieldsMap" argument as a form to the "url" argument and loads the
 * {"result":..,"msg":..} reply; a failed request gives result 0.
 */
public class MsgLoader<T> extends AsyncTaskLoader<TMsg<T>> {

    /**
     * One client serves every instance, so they share its connection pool and the settings from
     * ApiRequest.redirect.
     */
    private static final OkHttpClient CLIENT = ApiRequest.redirect(new OkHttpClient.Builder()).build();

    private final Bundle args;
    private final Class<T> msgClass;

    public MsgLoader(Context context, Bundle args, Class<T> msgClass) {
        super(context);
        this.args = args;
        this.msgClass = msgClass;
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    public TMsg<T> loadInBackground() {
        FormBody.Builder form = new FormBody.Builder();
        Map<?, ?> fields = (Map<?, ?>) args.getSerializable("fieldsMap");
        if (fields != null) {
            for (Map.Entry<?, ?> field : fields.entrySet()) {
                // Keys and values pass through String.valueOf, so a null value is sent as the text
                // "null".
                form.add(String.valueOf(field.getKey()), String.valueOf(field.getValue()));
            }
        }
        Request request = new Request.Builder().url(args.getString("url")).post(form.build()).build();
        try (Response response = CLIENT.newCall(request).execute()) {
            // TypeToken.getParameterized builds TMsg<msgClass> at run time, because T is erased
            // and Gson needs the concrete type to read msg.
            TMsg<T> msg = response.body() == null ? null : HttpJsonClient.fromJson(response.body().string(),
                    TypeToken.getParameterized(TMsg.class, msgClass).getType());
            return msg != null ? msg : new TMsg<>();
        } catch (Exception e) {
            return new TMsg<>();
        }
    }
}
