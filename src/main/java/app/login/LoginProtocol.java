/*
 * Answers the page's login request once the requested account is actually usable. handleLogin
 * stores the request in pendingValue; if the account must first be refreshed, the value stays
 * pending until the account listener's onLogin reports it through reportLoginStatus from the
 * parent class, and then clears it. Each report path clears pendingValue, so a request is answered
 * at most once through this field.
 */
package app.login;

import android.app.Activity;
import android.text.TextUtils;

import com.elnoren.mobile.webapp.Protocol;
import com.elnoren.mobile.webapp.ui.WebViewerUtil;
import com.elnoren.study.account.AccountChangeListener;
import com.elnoren.study.account.AccountListener;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.UnitListCallback;
import com.fanzhou.ui.WebClient;

import org.json.JSONException;
import org.json.JSONObject;

import util.StringUtils2;

@Protocol(name = "CLIENT_LOGIN")
public class LoginProtocol extends LoginStatusProtocol {

    //等待登录的参数
    public String pendingValue;
    /**
     * The field initializer runs right after super(), before the constructor body, so the listener
     * already exists when the constructor registers it.
     */
    public AccountListener accountListener = new AccountChangeListener() {

        @Override
        public void onLogin() {
            // Reports only if a request is waiting, then clears it so a later login event does not
            // send the same answer again.
            if (!TextUtils.isEmpty(pendingValue)) {
                reportLoginStatus(pendingValue);
                pendingValue = null;
            }
        }
    };

    public LoginProtocol(Activity activity, WebClient webClient) {
        super(activity, webClient);
        // Registration uses the fragment the parent class provides, so the listener follows that
        // fragment's lifecycle as AccountManager handles it.
        AccountManager.getInstance().addListener(getFragment(), accountListener);
    }

    @Override
    public void execute(String value) {
        handleLogin(value);
    }

    public void handleLogin(String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }

        JSONObject jData = null;
        String accountKey = null;
        try {
            jData = new JSONObject(value);
            accountKey = jData.optString("accountKey");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Invalid JSON leaves jData null and the request is dropped without any reply to the page.
        if (jData == null) {
            return;
        }
        pendingValue = value;

        // Not logged in: with no accountKey the status is reported at once, and reportLoginStatus
        // then sends status 0 because nobody is logged in.
        if (!AccountManager.getInstance().isLoggedIn()) {
            if (StringUtils2.isEmpty(accountKey)) {
                reportLoginStatus(value);
                pendingValue = null;
            } else {
                int loginId = AccountManager.getInstance().getLoginId(accountKey);
                boolean isAccountValid = AccountManager.getInstance().isAccountValid(loginId);

                // An invalid account is removed and pendingValue stays set, so no reply is sent
                // unless a later onLogin picks it up.
                if (!isAccountValid) {
                    AccountManager.getInstance().removeAccount(loginId);
                } else {
                    if (!AccountManager.getInstance().isAccountAvailable(loginId)) {
                        // The refresh is expected to end in onLogin, which then sends the pending
                        // value; an account that is already available is reported at once.
                        AccountManager.getInstance().refreshAccount(loginId);
                    } else {
                        reportLoginStatus(value);
                        pendingValue = null;
                    }
                }
            }
        } else {
            // Logged in: the unit list is fetched first, and the status is reported only when that
            // completes.
            AccountManager.getInstance().getUnitList(getFragment(), new UnitListCallback() {
                @Override
                public void onComplete() {
                    reportLoginStatus(value);
                    // If the session ended while the unit list loaded, cached web viewer state is
                    // cleared after reporting.
                    if (!AccountManager.getInstance().isLoggedIn()) {
                        WebViewerUtil.getInstance().clear();
                    }
                    pendingValue = null;
                }
            });
        }
    }

}
