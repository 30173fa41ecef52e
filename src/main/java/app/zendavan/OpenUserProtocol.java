/*
 * Opens a user's profile from a web call. execute reads puid from the JSON argument and starts the
 * intent that UserInfoIntents.createIntent builds for it, using the web client's context. Empty
 * input does nothing, and exceptions are printed and swallowed.
 */
package app.zendavan;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.webapp.Protocol;
import com.elnoren.mobile.webapp.jsprotocal.SelsaNix;
import com.fanzhou.ui.WebClient;

import org.json.JSONObject;

import util.StringUtils2;

@Protocol(name = "CLIENT_OPEN_ABOUTUSER")
public class OpenUserProtocol extends SelsaNix {

    public OpenUserProtocol(Activity mActivity, WebClient webClient) {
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
            json.optString("realname");
            json.optInt("sex");
            // The puid is passed as text, so 42 becomes "42".
            Intent intent = userinfo.UserInfoIntents.createIntent(getWebClient().getContext(), puid + "");
            mActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
