/*
 * Opens the reading-time web page, but only for the signed-in user. execute parses puid from the
 * JSON argument, and when it equals the current account's puid, openWebAppViewer starts
 * WebAppViewerActivity on the URL from ApiUrls.getReadTimeUrl. For any other user nothing happens.
 */
package app.zendavan;

import android.app.Activity;
import android.content.Intent;

import api.ApiUrls;

import com.elnoren.mobile.webapp.Protocol;
import com.elnoren.mobile.webapp.jsprotocal.SelsaNix;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.study.account.AccountManager;
import com.fanzhou.ui.WebClient;

import org.json.JSONObject;

import util.StringUtils2;

@Protocol(name = "CLIENT_OPEN_ABOUTUSER_READTIME")
public class UserReadTimeProtocol extends SelsaNix {

    public UserReadTimeProtocol(Activity mActivity, WebClient webClient) {
        super(mActivity, webClient);
    }

    public final void openWebAppViewer(Activity activity) {
        Intent intent = new Intent(activity, WebAppViewerActivity.class);
        intent.putExtra("url", ApiUrls.getReadTimeUrl());
        // useClientTool is sent as the int 1, not as a boolean.
        intent.putExtra("useClientTool", 1);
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
            json.optString("realname");
            json.optInt("sex");
            // A missing puid reads as 0 and is compared as "0".
            if (StringUtils2.isEqual(AccountManager.getInstance().getAccount().getPuid(), puid + "")) {
                openWebAppViewer(mActivity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
