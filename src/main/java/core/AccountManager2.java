/*
 * Creates one instance on first use and registers activity lifecycle callbacks on the Application,
 * then tracks each activity from creation until destruction. AppContextProvider must already hold
 * the Application object at that first call, or the cast fails. Activities created before the
 * first getInstance are never tracked.
 */
package core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.AppContextProvider;
import lifecycle.ActivityLifecycleListener;

/**
 * The application context and the activities that are open.
 */
public class AccountManager2 {

    private static AccountManager2 instance;

    /**
     * A copy-on-write list, so findActivity can iterate while the lifecycle callbacks add or
     * remove activities.
     */
    public final List<Activity> activities = new CopyOnWriteArrayList<>();

    public static synchronized AccountManager2 getInstance() {
        if (instance == null) {
            instance = new AccountManager2();
            ((Application) AppContextProvider.getContext()).registerActivityLifecycleCallbacks(new ActivityLifecycleListener() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    instance.activities.add(activity);
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    instance.activities.remove(activity);
                }
            });
        }
        return instance;
    }

    public Context getContext() {
        return AppContextProvider.getContext();
    }

    /**
     * An open activity of that class, or null.
     */
    public Activity findActivity(Class<?> cls) {
        // Returns the first match in creation order; subclasses of cls match too, through
        // isInstance.
        for (Activity activity : activities) {
            if (cls.isInstance(activity)) {
                return activity;
            }
        }
        return null;
    }
}
