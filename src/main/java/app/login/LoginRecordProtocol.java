/*
 * Registers a script-bridge protocol under a fixed name whose execute accepts the page's value and
 * takes no action.
 */
package app.login;

import android.app.Activity;

import com.elnoren.mobile.webapp.Protocol;
import com.elnoren.mobile.webapp.jsprotocal.SelsaNix;
import com.fanzhou.ui.WebClient;

@Protocol(name = "CLIENT_LOGIN_RECORD")
public class LoginRecordProtocol extends SelsaNix {

    public LoginRecordProtocol(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void execute(String value) {
    }

}
