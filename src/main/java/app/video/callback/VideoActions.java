/*
 * Callback contract for a video view. It supplies the current VideoItem and receives selection,
 * change, save, cover-bitmap, play start and stop, dismiss and release events.
 */
package app.video.callback;

import android.graphics.Bitmap;

import com.elnoren.mobile.study.home.mainpage2.video.bean.VideoItem;

public interface VideoActions {
    VideoItem getVideoItem();

    void onDismiss();

    void onVideoSelected(VideoItem videoItem);

    void onVideoChanged(VideoItem videoItem);

    void onVideoSaved(VideoItem videoItem);

    void onCoverLoaded(Bitmap bitmap);

    void onPlayStart();

    void onPlayStop();

    void onRelease();
}
