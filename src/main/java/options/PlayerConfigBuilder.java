/*
 * Collects player options through chained setters and copies them onto a ListVideoPlayer in build;
 * build leaves the builder unchanged, so one setup can be applied to several players.
 */
package options;

import android.view.View;

import com.elnoren.videoplayer.player.ListVideoPlayer;

import lock.ScreenLockListener;

/**
 * Sets up a list player in one go. Rotation and the full-screen animation are left to the
 * screen's PlayerController; this player has no animation.
 */
public class PlayerConfigBuilder {

    /**
     * Any option never set keeps these defaults: touch and seek on, Wi-Fi tip and full-screen lock
     * off, no listeners.
     */
    private int dismissControlTime = 4000;
    private boolean touchEnabled = true;
    private boolean seekEnabled = true;
    private boolean needShowWifiTip;
    private boolean needLockFull;
    private View.OnClickListener backClickListener;
    private View.OnClickListener fullscreenClickListener;
    private ScreenLockListener lockClickListener;

    public PlayerConfigBuilder setDismissControlTime(int dismissControlTime) {
        this.dismissControlTime = dismissControlTime;
        return this;
    }

    public PlayerConfigBuilder setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
        return this;
    }

    public PlayerConfigBuilder setBackClickListener(View.OnClickListener backClickListener) {
        this.backClickListener = backClickListener;
        return this;
    }

    /**
     * Returns the builder without storing the value; turning with the device is handled by
     * PlayerController's setRotateEnabled instead.
     */
    public PlayerConfigBuilder setRotateViewAuto(boolean rotateViewAuto) {
        return this;
    }

    /**
     * Stores nothing; switching to landscape is done by PlayerController's toggleFullscreen.
     */
    public PlayerConfigBuilder setLockLand(boolean lockLand) {
        return this;
    }

    public PlayerConfigBuilder setShowFullAnimation(boolean showFullAnimation) {
        return this;
    }

    public PlayerConfigBuilder setNeedLockFull(boolean needLockFull) {
        this.needLockFull = needLockFull;
        return this;
    }

    public PlayerConfigBuilder setLockClickListener(ScreenLockListener lockClickListener) {
        this.lockClickListener = lockClickListener;
        return this;
    }

    public PlayerConfigBuilder setNeedShowWifiTip(boolean needShowWifiTip) {
        this.needShowWifiTip = needShowWifiTip;
        return this;
    }

    /**
     * Stores nothing, like the other rotation setters.
     */
    public PlayerConfigBuilder setRotateWithSystem(boolean rotateWithSystem) {
        return this;
    }

    public PlayerConfigBuilder setSeekEnabled(boolean seekEnabled) {
        this.seekEnabled = seekEnabled;
        return this;
    }

    public PlayerConfigBuilder setFullscreenClickListener(View.OnClickListener fullscreenClickListener) {
        this.fullscreenClickListener = fullscreenClickListener;
        return this;
    }

    /**
     * Writes every field, null listeners included, so building onto a player that already had
     * listeners clears those not set here; options go to the player's public fields directly and
     * listeners through its setters.
     */
    public void build(ListVideoPlayer player) {
        player.dismissControlTime = dismissControlTime;
        player.touchEnabled = touchEnabled;
        player.seekEnabled = seekEnabled;
        player.needShowWifiTip = needShowWifiTip;
        player.needLockFull = needLockFull;
        player.setBackClickListener(backClickListener);
        player.setFullscreenClickListener(fullscreenClickListener);
        player.setLockClickListener(lockClickListener);
    }
}
