/*
 * load parses on the calling thread and calls the callback exactly once before returning, whether
 * or not parsing succeeded.
 */
package com.elnoren.mobile.player.web;

import com.elnoren.mobile.player.web.model.VideoSeriesInfo;
import com.elnoren.mobile.player.web.model.VideoSeriesItem;
import com.google.gson.JsonParseException;

import java.util.List;

import json.HttpJsonClient;

/**
 * Reads a series handed over by a web page as JSON ({"seriesid", "playPosition", "list": [videos]});
 * a text that is no series gives (null, null).
 */
public class VideoSeriesLoader {

    public void load(String resource, VideoListCallback callback) {
        // A JsonParseException is caught and logged, leaving info null, so the callback gets
        // (null, null); other exceptions reach the caller.
        VideoSeriesInfo info = null;
        try {
            info = HttpJsonClient.fromJson(resource, VideoSeriesInfo.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
        }
        // A series parsed without "list" is delivered with a null list.
        callback.onVideoListLoaded(info, info == null ? null : info.list);
    }

    public interface VideoListCallback {
        void onVideoListLoaded(VideoSeriesInfo seriesInfo, List<VideoSeriesItem> videoList);
    }
}
