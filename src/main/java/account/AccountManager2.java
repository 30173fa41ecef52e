package account;

import android.content.Context;

import app.AppContextProvider;

/**
 * The application context.
 */
public class AccountManager2 {

    private static final AccountManager2 instance = new AccountManager2();

    public static AccountManager2 getInstance() {
        return instance;
    }

    public Context getContext() {
        return AppContextProvider.getContext();
    }
}
