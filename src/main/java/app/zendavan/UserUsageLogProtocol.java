/*
 * Opens a user's action log screen from a web call. execute reads puid and sex, chooses a title
 * string resource, and calls SelfActionFragment.start with that title, a null argument and the
 * puid as text. Empty input does nothing, and exceptions are printed and swallowed.
 */
package app.zendavan;

import android.app.Activity;

import com.elnoren.mobile.R;
import com.elnoren.mobile.attention.ui.SelfActionFragment;
import com.elnoren.mobile.webapp.Protocol;
import com.elnoren.mobile.webapp.jsprotocal.SelsaNix;
import com.elnoren.study.account.AccountManager;
import com.fanzhou.ui.WebClient;

import org.json.JSONObject;

import util.StringUtils2;

@Protocol(name = "CLIENT_OPEN_ABOUTUSER_USAGELOG")
public class UserUsageLogProtocol extends SelsaNix {

    public UserUsageLogProtocol(Activity mActivity, WebClient webClient) {
        super(mActivity, webClient);
    }

    @Override
    public void execute(String args) {
        if (StringUtils2.isEmpty(args)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(args);
            int puid = json.optInt("puid");
            int sex = json.optInt("sex");
            String title;
            // When the puid is the signed-in user's own, the first title is used regardless of
            // sex.
            if (StringUtils2.isEqual(AccountManager.getInstance().getAccount().getPuid(), puid + "")) {
                title = mActivity.getString(R.string.something_xuexitong_myAction);
            } else {
                // Otherwise sex picks the title: 0 and 1 each have their own string, and every
                // other value, such as 2, gets the third. A missing sex field reads as 0.
                if (sex == 0) {
                    title = mActivity.getString(R.string.something_xuexitong_herAction);
                } else if (sex == 1) {
                    title = mActivity.getString(R.string.something_xuexitong_hisAction);
                } else {
                    title = mActivity.getString(R.string.something_xuexitong_taAction);
                }
            }
            SelfActionFragment.start(mActivity, title, null, puid + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
