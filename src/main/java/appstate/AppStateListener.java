/*
 * Each callback receives the activity whose start or stop caused the transition.
 */
package appstate;

import android.app.Activity;

/**
 * Hears the app come to the foreground and go to the background.
 */
public interface AppStateListener {

    void onForeground(Activity activity);

    void onBackground(Activity activity);
}
