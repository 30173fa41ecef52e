package com.elnoren.mobile.note.manager;

import com.elnoren.mobile.attachment.model.AttVideo;
import com.elnoren.mobile.note.bean.FileRelation;
import com.fanzhou.to.TMsg;

import task.TaskCallback;

/**
 * Handles the fetchPlayUrl result. On result 1 it starts the player with the fetched play
 * URL, then runs checkNetworkAndDownload. Errors are ignored.
 */
public class PlayUrlCallback implements TaskCallback<TMsg<String>> {
    private final VideoPlayHelper helper;
    private final AttVideo attVideo;
    private final FileRelation relation;

    public PlayUrlCallback(final VideoPlayHelper helper, final AttVideo attVideo, final FileRelation relation) {
        this.helper = helper;
        this.attVideo = attVideo;
        this.relation = relation;
    }

    @Override
    public void onComplete(TMsg<String> result) {
        if (result != null && 1 == result.getResult()) {
            VideoPlayHelper.launchPlayer(helper, result.getMsg(), attVideo);
            VideoPlayHelper.downloadVideo(helper, attVideo, relation);
        }
    }

    @Override
    public void onError(Throwable error) {
    }
}
