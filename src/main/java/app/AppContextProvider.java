/*
 * Holds one process-wide application context in a static field; init must run before getContext or
 * getString, which would otherwise meet null.
 */
package app;

import android.content.Context;

/**
 * The application context for code that has none at hand. MobileApplication sets it at start.
 */
public class AppContextProvider {

    public static Context context;

    public static void init(Context context) {
        // Keeping the application context rather than the caller's context keeps no activity alive
        // through this field.
        AppContextProvider.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static String getString(int resId) {
        return context.getString(resId);
    }
}
