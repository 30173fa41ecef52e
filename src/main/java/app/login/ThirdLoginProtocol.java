/*
 * Starts a login through a URL sent by the page and, after the login succeeds, reloads the page
 * and decides where to go next. execute stores retainStatus and registers one shared
 * ThirdLoginAccountListener with the fragment; the listener's onLogin then reads retainStatus and
 * the webClient field, so execute must run before a login event can be handled.
 */
package app.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.elnoren.mobile.main.ui.MainTabActivity;
import com.elnoren.mobile.login.ui.LoginActivity;
import com.elnoren.mobile.webapp.Protocol;
import com.elnoren.mobile.webapp.jsprotocal.SelsaNix;
import com.elnoren.study.account.AccountChangeListener;
import com.elnoren.study.account.AccountListener;
import com.elnoren.study.account.AccountManager;
import com.fanzhou.ui.WebClient;

import org.json.JSONException;
import org.json.JSONObject;

import core.AccountManager2;
import common.AsyncTask2;
import common.ThreadUtils;

@Protocol(name = "CLIENT_THIRD_LOGIN")
public class ThirdLoginProtocol extends SelsaNix {

    /**
     * Created lazily on the first execute and reused afterwards, so its wasLoggedOut reflects the
     * login state at that first call.
     */
    public AccountListener accountListener;
    /**
     * Read by the listener after login; 1 tells the page the status instead of changing screens.
     * It keeps the last successfully parsed value.
     */
    public int retainStatus;

    public class ThirdLoginAccountListener extends AccountChangeListener {
        /**
         * Captured when the listener is constructed, not when the login finishes.
         */
        public final boolean wasLoggedOut = !AccountManager.getInstance().isLoggedIn();

        @Override
        public void onLogin() {
            // The work runs inside ThreadUtils.runSafely as an AsyncTask2; a null webClient ends
            // it before anything is reloaded.
            ThreadUtils.runSafely(new AsyncTask2() {
                @Override
                public void run() throws Throwable {
                    if (webClient == null) {
                        return;
                    }
                    webClient.reload();
                    // With retainStatus 1 the page stays put and receives {"status":1} through the
                    // same protocol name.
                    if (retainStatus == 1) {
                        JSONObject observable = new JSONObject();
                        observable.put("status", 1);
                        callProtocol("CLIENT_THIRD_LOGIN", observable.toString());
                    } else if (wasLoggedOut || AccountManager2.getInstance().findActivity(LoginActivity.class) == null) {
                        Intent intent = new Intent(getActivity(), MainTabActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        getActivity().startActivity(intent);
                    } else {
                        // new Handler() binds to the current thread's looper; the posted check
                        // skips starting login if the activity is gone or finishing.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    LoginActivity.startLogin(getActivity(), 1);
                                }
                            }
                        });
                    }

                }
            });

        }
    }

    public ThirdLoginProtocol(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void execute(String value) {
        // Empty input is ignored before any listener is registered.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        try {
            if (accountListener == null) {
                accountListener = new ThirdLoginAccountListener();
            }

            // Registration happens on every call, before parsing, so a value that fails to parse
            // still leaves the listener registered while login is never started.
            AccountManager.getInstance().addListener(getFragment(), accountListener);

            JSONObject jData = new JSONObject(value);
            jData.optString("name");
            String url = jData.optString("loginUrl");
            retainStatus = jData.optInt("retainStatus");
            // The loginUrl is passed to AccountManager with mode 3; a missing key gives an empty
            // URL from optString.
            AccountManager.getInstance().login(url, 3);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
