/*
 * Both methods do nothing, so registering an instance without overriding either one has no effect
 * on either transition.
 */
package appstate;

import android.app.Activity;

/**
 * An AppStateListener that ignores both events; override the one of interest.
 */
public class SimpleAppStateListener implements AppStateListener {

    @Override
    public void onForeground(Activity activity) {
    }

    @Override
    public void onBackground(Activity activity) {
    }
}
