/*
 * Counts started activities through lifecycle callbacks registered on the Application and notifies
 * listeners when the count leaves zero or returns to it. getInstance casts AppContextProvider's
 * context to Application, so AppContextProvider.init must have run first. Listeners sit in a
 * CopyOnWriteArrayList, so adding or removing one during a callback does not disturb the loop in
 * progress.
 */
package appstate;

import android.app.Activity;
import android.app.Application;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.AppContextProvider;
import lifecycle.ActivityLifecycleListener;

/**
 * Tells listeners when the app comes to the foreground (its first activity starts) and goes to
 * the background (its last started activity stops).
 */
public class AccountManager2 {

    private static AccountManager2 instance;

    public final List<AppStateListener> listeners = new CopyOnWriteArrayList<>();
    public int startedActivities;
    public final Application application;

    public static synchronized AccountManager2 getInstance() {
        if (instance == null) {
            instance = new AccountManager2((Application) AppContextProvider.getContext());
        }
        return instance;
    }

    public AccountManager2(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleListener() {
            @Override
            public void onActivityStarted(Activity activity) {
                // Post-increment compares the old count, so only the start that takes it from 0 to
                // 1 reports foreground. Moving between two activities goes from 1 to 2 before
                // going from 2 to 1, and reports nothing.
                if (startedActivities++ == 0) {
                    for (AppStateListener listener : listeners) {
                        listener.onForeground(activity);
                    }
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Pre-decrement checks the new count, so only the stop that brings it to 0 reports
                // background, passing the activity that stopped last.
                if (--startedActivities == 0) {
                    for (AppStateListener listener : listeners) {
                        listener.onBackground(activity);
                    }
                }
            }
        });
    }

    public Application getApplication() {
        return application;
    }

    public void addListener(AppStateListener listener) {
        listeners.add(listener);
    }

    public void removeListener(AppStateListener listener) {
        listeners.remove(listener);
    }
}
