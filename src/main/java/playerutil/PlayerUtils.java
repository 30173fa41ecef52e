/*
 * Small helpers for the player screens: formatTime passes straight through to StandardVideoPlayer,
 * and orientation is read from the activity's current configuration.
 */
package playerutil;

import android.app.Activity;
import android.content.res.Configuration;

import com.elnoren.videoplayer.player.StandardVideoPlayer;

/**
 * Helpers of the player screens.
 */
public class PlayerUtils {

    /**
     * Milliseconds as mm:ss.
     */
    public static String formatTime(int ms) {
        return StandardVideoPlayer.formatTime(ms);
    }

    public static boolean isLandscape(Activity activity) {
        // Portrait, square or undefined orientation all count as not landscape.
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
