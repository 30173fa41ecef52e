/*
 * Updates the signed-in account's certification status from a web call and notifies listeners
 * through EventBus. execute parses certifyStatus and writes it into the stored account through
 * AccountManager.updateAccount. It then always posts a RefreshDataEvent carrying the status and
 * the raw argument string.
 */
package app.zendavan;

import android.app.Activity;

import com.elnoren.mobile.login.RefreshDataEvent;
import com.elnoren.mobile.webapp.Protocol;
import com.elnoren.mobile.webapp.jsprotocal.SelsaNix;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.AccountPicUpdater;
import com.elnoren.study.account.model.Account;
import com.fanzhou.ui.WebClient;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import util.StringUtils2;

@Protocol(name = "CLIENT_REFRESH_CERTIFY_STATUS")
public class RefreshCertifyStatusProtocol extends SelsaNix {

    public RefreshCertifyStatusProtocol(Activity mActivity,
                                        WebClient webClient) {
        super(mActivity, webClient);
    }

    @Override
    public void execute(String args) {
        // The value 2 is used when args is empty or cannot be parsed; in those cases the account
        // is not updated, but the event still goes out with 2. A parsed object without the key
        // gives 0.
        int certifyStatus = 2;
        if (!StringUtils2.isEmpty(args)) {
            try {
                JSONObject json = new JSONObject(args);
                certifyStatus = json.optInt("certifyStatus");
                // effectively final copy for the anonymous updater
                int status = certifyStatus;
                AccountManager.getInstance().updateAccount(new AccountPicUpdater() {
                    @Override
                    public boolean update(Account account) {
                        account.setIsCertify(status);
                        return true;
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        RefreshDataEvent event = new RefreshDataEvent(certifyStatus, args);
        EventBus.getDefault().post(event);
    }
}
