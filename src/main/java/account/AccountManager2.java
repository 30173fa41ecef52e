/*
 * Gives screens one shared object that reaches the app's Context and Application through
 * AppContextProvider. It also reports whether status bars are styled, based on the API level, and
 * in which mode, taken from ThemeUtil.
 */
package account;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import app.AppContextProvider;
import theme.ThemeUtil;

/**
 * App-wide settings of the signed-in user's screens.
 */
public class AccountManager2 {
    /**
     * Built when the class loads, so getInstance never returns null and needs no lock.
     */
    private static final AccountManager2 instance = new AccountManager2();

    public static AccountManager2 getInstance() {
        return instance;
    }

    public Context getContext() {
        return AppContextProvider.getContext();
    }

    public Application getApplication() {
        return (Application) getContext().getApplicationContext();
    }

    /**
     * Status bars follow the theme where the system can draw dark status bar icons.
     */
    public boolean useCustomStatusBar() {
        // True on API 23 and above.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public int getStatusBarMode() {
        return ThemeUtil.getThemeMode();
    }
}
