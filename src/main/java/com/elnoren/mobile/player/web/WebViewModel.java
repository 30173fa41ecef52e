/*
 * loadSubtitle runs the fetch through ThreadUtils.execute and stores the result with postValue,
 * which delivers the text to observers on the main thread from any thread. Each call replaces the
 * previous value.
 */
package com.elnoren.mobile.player.web;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import common.ThreadUtils;
import util.HttpUtils;

/**
 * The web video screen's subtitles: the text at a subtitle address.
 */
public class WebViewModel extends ViewModel {

    private final MutableLiveData<String> subtitle = new MutableLiveData<>();

    public LiveData<String> getSubtitle() {
        return subtitle;
    }

    public void loadSubtitle(Context context, String url) {
        // Whatever HttpUtils.get returns, including null, becomes the new subtitle value.
        ThreadUtils.execute(() -> subtitle.postValue(HttpUtils.get(url)));
    }
}
