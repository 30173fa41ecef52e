/*
 * One shared instance registers and unregisters lifecycle listeners on the Application from
 * AppContextProvider, so a listener hears every activity until removed. Removal needs the same
 * object that was added, and that context must be the Application itself, or the cast fails.
 */
package lifecycle;

import android.app.Application;

import app.AppContextProvider;

/**
 * Hands activity lifecycle listeners to the application.
 */
public class AccountManager2 {

    private static final AccountManager2 instance = new AccountManager2();

    public static AccountManager2 getInstance() {
        return instance;
    }

    public void addLifecycleListener(ActivityLifecycleBase listener) {
        ((Application) AppContextProvider.getContext()).registerActivityLifecycleCallbacks(listener);
    }

    public void removeLifecycleListener(ActivityLifecycleBase listener) {
        ((Application) AppContextProvider.getContext()).unregisterActivityLifecycleCallbacks(listener);
    }
}
