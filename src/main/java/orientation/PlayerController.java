/*
 * Keeps screenType as the one record of portrait or landscape; both the sensor listener and the
 * fullscreen button go through toggleFullscreen, which flips it and enters or leaves the player's
 * full-screen window. The listener runs from construction until releaseListener or
 * setRotateEnabled(false).
 */
package orientation;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

import com.elnoren.videoplayer.player.StandardVideoPlayer;

/**
 * Turns a player screen between portrait and landscape (full screen), by the fullscreen button or
 * by turning the device while rotation is enabled.
 */
public class PlayerController {

    private final Activity activity;
    private final StandardVideoPlayer player;
    private final OrientationEventListener orientationListener;
    private int screenType = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    public PlayerController(Activity activity, StandardVideoPlayer player) {
        this.activity = activity;
        this.player = player;
        orientationListener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int degrees) {
                // The bands leave gaps, e.g. 45 degrees is neither, so a half-turned device
                // doesn't flip back and forth; -1, sent when the device lies flat, fails both
                // tests.
                boolean landscape = (degrees > 60 && degrees < 120) || (degrees > 240 && degrees < 300);
                boolean portrait = degrees >= 0 && (degrees < 30 || degrees > 330);
                // E.g. turning to 90 while in portrait enters full screen, and going back to 10
                // leaves it; 270 while already in landscape does nothing.
                if ((landscape && screenType != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) || (portrait
                        && screenType == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)) {
                    toggleFullscreen();
                }
            }
        };
        setRotateEnabled(true);
    }

    public void setRotateEnabled(boolean enabled) {
        if (enabled) {
            orientationListener.enable();
        } else {
            orientationListener.disable();
        }
    }

    /**
     * 0 (landscape) in full screen, 1 (portrait) otherwise.
     */
    public int getScreenType() {
        return screenType;
    }

    public void toggleFullscreen() {
        screenType = screenType == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        if (screenType == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            player.startWindowFullscreen(activity, false, false);
        } else {
            player.onBackFullscreen();
        }
    }

    /**
     * Must be called when the screen goes away, or the sensor listener stays enabled.
     */
    public void releaseListener() {
        orientationListener.disable();
    }
}
