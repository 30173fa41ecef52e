/*
 * Handles a web page's request to show a user's attention list. execute parses puid, realname and
 * sex from the JSON argument and builds an Account from them. It also works out whether that puid
 * is the signed-in account, then hands both to startPersonAttentionActivity, which launches
 * PersonAttentionActivity. Empty input does nothing, and any exception during parsing or launch is
 * printed and swallowed.
 */
package app.zendavan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elnoren.mobile.webapp.Protocol;
import com.elnoren.mobile.webapp.jsprotocal.SelsaNix;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;
import com.elnoren.study.contacts.ui.PersonAttentionActivity;
import com.fanzhou.ui.WebClient;

import org.json.JSONObject;

import util.StringUtils2;

@Protocol(name = "CLIENT_OPEN_ABOUTUSER_FOCUSON")
public class FocusUserProtocol extends SelsaNix {

    public FocusUserProtocol(Activity mActivity, WebClient webClient) {
        super(mActivity, webClient);
    }

    public final void startPersonAttentionActivity(Activity activity, Boolean isCurrentUser, Account userInfo) {
        Intent intent = new Intent(activity, PersonAttentionActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isCurrentUser", isCurrentUser);
        bundle.putParcelable("user", userInfo);
        // The three extras go in under these exact keys, and attentionType is always 2 when
        // launched from this class.
        bundle.putInt("attentionType", 2);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    public void execute(String args) {
        if (StringUtils2.isEmpty(args)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(args);
            int puid = json.optInt("puid");
            String realName = json.optString("realname");
            int sex = json.optInt("sex");
            // The comparison is done on strings, so puid 1234 is compared as "1234"; a missing
            // puid reads as optInt's 0 and is compared as "0".
            boolean isCurrentUser = StringUtils2.isEqual(AccountManager.getInstance().getAccount().getPuid(), puid + "");
            Account userInfo = new Account();
            userInfo.setPuid(puid + "");
            userInfo.setName(realName);
            userInfo.setSex(sex);
            startPersonAttentionActivity(mActivity, isCurrentUser, userInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
