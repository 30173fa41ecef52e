/*
 * Told which view toggled the lock and whether the screen is now locked.
 */
package lock;

import android.view.View;

/**
 * Hears the player's screen lock turned on or off.
 */
public interface ScreenLockListener {

    void onLockChanged(View view, boolean lock);
}
