/*
 * Keeps one app-wide manager that forwards show, hide, pause, resume and seek to the DanmakuView
 * bound last. Each call does nothing until a view is bound, and binding another view replaces the
 * earlier one.
 */
package com.elnoren.videoplayer.danmu;

import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * The bullet comments over the playing video: one manager, bound to the view of the player that
 * shows them, following playback (pause, resume, seek) and the user's show or hide.
 */
public class DanmuManager {

    private static DanmuManager instance;

    /**
     * Binding null turns every forwarded call into a no-op.
     */
    private DanmakuView danmakuView;

    /**
     * synchronized, so that two threads calling at once cannot each create a manager.
     */
    public static synchronized DanmuManager getInstance() {
        if (instance == null) {
            instance = new DanmuManager();
        }
        return instance;
    }

    public void bindDanmakuView(DanmakuView danmakuView) {
        this.danmakuView = danmakuView;
    }

    public void show() {
        if (danmakuView != null) {
            danmakuView.show();
        }
    }

    public void hide() {
        if (danmakuView != null) {
            danmakuView.hide();
        }
    }

    public void pause() {
        if (danmakuView != null) {
            danmakuView.pause();
        }
    }

    public void resume() {
        if (danmakuView != null) {
            danmakuView.resume();
        }
    }

    public void seekTo(long ms) {
        if (danmakuView != null) {
            danmakuView.seekTo(ms);
        }
    }
}
