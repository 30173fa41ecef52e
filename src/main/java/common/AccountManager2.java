/*
 * Tracks live activities through the application's lifecycle callbacks, in a list ordered by last
 * resume, so the last entry is the most recently resumed. getInstance builds the single instance
 * lazily from the application context. Activities created before it was built join the list when
 * they next resume.
 */
package common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import app.AppContextProvider;

/**
 * The app's open activities, newest last, for code that must show something on the top screen.
 * MobileApplication starts it, so every activity is seen.
 */
public class AccountManager2 {

    public static AccountManager2 instance;

    /**
     * Changed only by lifecycle callbacks on the main thread. An activity stays referenced here
     * until onActivityDestroyed.
     */
    public final List<Activity> activities = new ArrayList<>();

    public static synchronized AccountManager2 getInstance() {
        if (instance == null) {
            instance = new AccountManager2((Application) AppContextProvider.getContext());
        }
        return instance;
    }

    public AccountManager2(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Remove then add moves a resumed activity to the end: with A and B listed,
                // resuming A again gives B, A.
                activities.remove(activity);
                activities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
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
        });
    }

    public Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public void finishActivity(Class<? extends Activity> activityClass) {
        // Iterates over a copy so that changes to the list cannot break the loop. isInstance also
        // matches subclasses of the given class.
        for (Activity activity : new ArrayList<>(activities)) {
            if (activityClass.isInstance(activity)) {
                activity.finish();
            }
        }
    }
}
