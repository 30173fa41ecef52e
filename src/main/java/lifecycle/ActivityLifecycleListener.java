/*
 * Gives every lifecycle callback an empty body, so a subclass registered through AccountManager2
 * overrides only the events it needs and hears nothing from the rest.
 */
package lifecycle;

import android.app.Activity;
import android.os.Bundle;

/**
 * An ActivityLifecycleBase that ignores every event; override the ones of interest.
 */
public class ActivityLifecycleListener implements ActivityLifecycleBase {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    /**
     * Each callback runs on the main thread for every activity, so work here adds to every screen
     * change.
     */
    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
