/*
 * Logs the user out when the page asks, and returns the app to its main screens once logout is
 * reported.
 */
package app.login;

import android.app.Activity;
import android.content.Intent;

import androidx.lifecycle.LifecycleOwner;

import com.elnoren.mobile.activity.PrivacyPolicyHelper;
import com.elnoren.mobile.main.ui.MainTabActivity;
import com.elnoren.mobile.webapp.Protocol;
import com.elnoren.mobile.webapp.jsprotocal.SelsaNix;
import com.elnoren.study.account.AccountChangeListener;
import com.elnoren.study.account.AccountManager;
import com.fanzhou.ui.WebClient;

import core.AccountManager2;

/**
 * 退出登录协议
 */
@Protocol(name = "CLIENT_LOGOUT")
public class LogoutProtocol extends SelsaNix {

    /**
     * The activity must also be a LifecycleOwner, otherwise the cast throws when the protocol is
     * created.
     */
    public LogoutProtocol(Activity activity, WebClient webClient) {
        super(activity, webClient);

        AccountManager.getInstance().addListener((LifecycleOwner) activity, new AccountChangeListener() {
            @Override
            public void onLogout() {
                // Builds the main-tab intent with an extra asking for the mine tab; CLEAR_TOP with
                // SINGLE_TOP reuses an existing main-tab instance and removes the activities above
                // it.
                Intent intent = new Intent(LogoutProtocol.this.getActivity(), MainTabActivity.class);
                intent.putExtra("switchToMineTab", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                Intent mainIntent = AccountManager.getInstance().getMainIntent();
                // startActivities places the intents in array order, so the intent from
                // getMainIntent ends up on top of the main tab.
                LogoutProtocol.this.getActivity().startActivities(new Intent[]{intent, mainIntent});
            }
        });
    }

    @Override
    public void execute(String value) {
        // Privacy-policy acceptance is cleared before logout, using the application context from
        // AccountManager2.
        PrivacyPolicyHelper.clearAccepted(AccountManager2.getInstance().getContext());
        AccountManager.getInstance().logout();
    }
}
