/*
 * Calls onAccountChanged on every listener in AccountManager's changeListeners, in iteration
 * order, on the caller's thread.
 */
package account;

import android.content.Context;

import com.elnoren.study.account.AccountChangeListener;
import com.elnoren.study.account.AccountManager;

/**
 * Tells the app that another account is now the signed-in one.
 */
public class AccountSwitchHelper {

    public static void onAccountSwitched(Context context) {
        for (AccountChangeListener listener : AccountManager.getInstance().changeListeners) {
            listener.onAccountChanged();
        }
    }
}
