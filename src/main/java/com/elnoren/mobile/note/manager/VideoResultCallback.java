/*
 * Handles the play URL that VideoUrlLoader returns to VideoPlayHelper.playVideo. On status 1 with
 * a non-blank URL it checks the network, stores and persists the URL on the relation, and plays
 * it. Other results show a toast, or go to the helper's onConverting hook when the data matches
 * "converting" or "waiting".
 */
package com.elnoren.mobile.note.manager;

import com.elnoren.android.widget.ToastUtils;
import com.elnoren.mobile.attachment.model.AttVideo;
import com.elnoren.mobile.note.bean.FileRelation;
import com.fanzhou.loader.Result;

import task.TaskCallback;

import rv.StringUtils2;
import common.NetworkUtils2;

public class VideoResultCallback implements TaskCallback<Result> {
    private final VideoPlayHelper videoPlayHelper;
    /**
     * The relation from playVideo; it is updated in place and persisted, so findRelation can later
     * find the resolved URL.
     */
    private final FileRelation fileRelation;
    private final AttVideo attVideo;

    public VideoResultCallback(final VideoPlayHelper videoPlayHelper, final FileRelation fileRelation, final AttVideo attVideo) {
        this.videoPlayHelper = videoPlayHelper;
        this.fileRelation = fileRelation;
        this.attVideo = attVideo;
    }

    @Override
    public void onComplete(Result result) {
        // Status 1 with null or blank data gets the same retry-later toast.
        if (result.getStatus() == 1) {
            if (result.getData() != null) {
                String url = (String) result.getData();
                if (!StringUtils2.isBlank(url)) {
                    // Checked after the URL resolves, so an offline device persists nothing and
                    // gets only the disconnected toast.
                    if (!NetworkUtils2.isNetworkAvailable(VideoPlayHelper.getContext(videoPlayHelper))) {
                        ToastUtils.makeText(VideoPlayHelper.getContext(videoPlayHelper), "网络已断开").show();
                        return;
                    }

                    if (!StringUtils2.isBlank(url)) {
                        // 更新file_table
                        fileRelation.setUrl(url);
                        VideoPlayHelper.persistRelation(videoPlayHelper, fileRelation);
                        VideoPlayHelper.launchPlayer(videoPlayHelper, url, attVideo);
                    } else {
                        fileRelation.setUrl(url);
                        VideoPlayHelper.persistRelation(videoPlayHelper, fileRelation);
                        VideoPlayHelper.launchPlayer(videoPlayHelper, url, attVideo);
                    }
                } else {
                    ToastUtils.makeText(VideoPlayHelper.getContext(videoPlayHelper), "暂时无法播放，请稍后再试…").show();
                }
            } else {
                ToastUtils.makeText(VideoPlayHelper.getContext(videoPlayHelper), "暂时无法播放，请稍后再试…").show();
            }
        } else {
            // With null data on a failed status, no message is shown.
            if (result.getData() != null) {
                String data = (String) result.getData();
                if (!StringUtils2.contains("converting", data)
                        && !StringUtils2.contains("waiting", data)) {
                    ToastUtils.makeText(VideoPlayHelper.getContext(videoPlayHelper), result.getMessage()).show();
                } else {
                    VideoPlayHelper.DownloadVideoListener dl = VideoPlayHelper.getDownloadVideoListener(videoPlayHelper);
                    if (dl != null) {
                        dl.onConverting(attVideo);
                    } else {
                        ToastUtils.makeText(VideoPlayHelper.getContext(videoPlayHelper), result.getMessage()).show();
                    }
                }
            }
        }
    }

    @Override
    public void onError(Throwable error) {
    }
}
