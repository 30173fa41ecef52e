/*
 * Answers the page's login status query by sending back its own JSON with a "status" field added.
 * Subclasses reuse reportLoginStatus to send the same reply once a login completes.
 */
package app.login;

import android.app.Activity;
import android.text.TextUtils;

import com.elnoren.mobile.webapp.Protocol;
import com.elnoren.mobile.webapp.jsprotocal.SelsaNix;
import com.elnoren.study.account.AccountManager;
import com.fanzhou.ui.WebClient;

import org.json.JSONObject;

import util.StringUtils2;

/**
 * 检测登录协议
 *
 */
@Protocol(name = "CLIENT_LOGIN_STATUS")
public class LoginStatusProtocol extends SelsaNix {

    public LoginStatusProtocol(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void execute(String value) {
        reportLoginStatus(value);
    }

    /**
     * Empty input is ignored, and so is a call made while the fragment is missing or detached, so
     * no reply goes to a page that is gone.
     */
    public void reportLoginStatus(String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }

        if (getFragment() == null || !getFragment().isAdded()) {
            return;
        }

        try {
            JSONObject jData = new JSONObject(value);
            String accountKey = jData.optString("accountKey");
            // loginId comes from the JSON (0 if absent), but a non-empty accountKey overrides it
            // with the id AccountManager maps that key to.
            int loginId = jData.optInt("loginId");
            int status = 0;

            if (AccountManager.getInstance().isLoggedIn()) {
                if (StringUtils2.isNotEmpty(accountKey)) {
                    loginId = AccountManager.getInstance().getLoginId(accountKey);
                }

                // Status is 1 only when someone is logged in and the chosen account is both valid
                // and available; otherwise it stays 0.
                if (AccountManager.getInstance().isAccountValid(loginId) && AccountManager.getInstance().isAccountAvailable(loginId)) {
                    status = 1;
                }
            }

            // Example: {"accountKey":"k"} with a valid, available account sends
            // {"accountKey":"k","status":1}; any other input keys are echoed back unchanged.
            jData.put("status", status);
            sendResult(jData.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
