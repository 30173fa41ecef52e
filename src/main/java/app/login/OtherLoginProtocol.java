/*
 * Opens the separate login screen when the page asks, unless someone is already logged in.
 */
package app.login;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.android.widget.ToastUtils;
import com.elnoren.mobile.study.account.OtherLoginActivity;
import com.elnoren.mobile.webapp.Protocol;
import com.elnoren.mobile.webapp.jsprotocal.SelsaNix;
import com.elnoren.study.account.AccountManager;
import com.fanzhou.ui.WebClient;

@Protocol(name = "CLIENT_OTHERS_LOGIN")
public class OtherLoginProtocol extends SelsaNix {

    public OtherLoginProtocol(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void execute(String value) {
        // The page's value is ignored; the only input is whether an account is logged in, which
        // leads to a toast rather than a second login.
        if(AccountManager.getInstance().isLoggedIn()){
            ToastUtils.makeText(getActivity(),"你当前已经登陆").show();
        }else{
            startOtherLogin();
        }
    }

    /**
     * Starts the login activity from the current activity with no extras.
     */
    public final void startOtherLogin(){
        Intent intent = new Intent(getActivity(), OtherLoginActivity.class);
        getActivity().startActivity(intent);
    }
}
