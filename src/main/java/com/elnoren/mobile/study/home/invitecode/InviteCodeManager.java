/*
 * Singleton around one Retrofit endpoint that checks an invite code. changeInviteCode builds the
 * request with ApiRequest, wraps it as ApiResponse LiveData and passes only settled responses to
 * the caller's observer; showInviteCodeInput is a dialog in front of it. The other methods handle
 * what a reply leads to: loginToUnit opens the sign-in screen for the unit, applyHomeConfig stores
 * the home configuration and updates the account's code, and showUnitResult shows the unit name.
 */
package com.elnoren.mobile.study.home.invitecode;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.elnoren.android.widget.ToastUtils;
import com.elnoren.core.widget.CustomerDialog;
import com.elnoren.mobile.R;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;

import api.ApiRequest;
import api.ApiResponse;
import json.HttpJsonClient;
import prefs.SharedPrefs;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import util.StringUtils2;

/**
 * Joins the user to a unit by its invite code.
 */
public class InviteCodeManager {

    public static final String BASE_URL = "https://portal.example/";

    interface InviteCodeApi {

        @GET("apis/right/verifyIncode.jspx")
        Call<InviteCodeResult> verifyInviteCode(@Query("invitecode") String inviteCode, @Query("loginId") int loginId,
                                                @Query("completeValue") int completeValue,
                                                @Query("mustBindHome") int mustBindHome, @Query("version") String version);
    }

    private static final InviteCodeManager instance = new InviteCodeManager();

    public static InviteCodeManager getInstance() {
        return instance;
    }

    /**
     * Checks the code with the server; type is sent as mustBindHome.
     */
    public void changeInviteCode(LifecycleOwner owner, String code, int loginId, int type, int completeValue,
                                 Observer<ApiResponse<InviteCodeResult>> observer) {
        // Arguments map to the query by position, so type is sent as mustBindHome, and a fixed
        // version string goes with every call.
        LiveData<ApiResponse<InviteCodeResult>> result = ApiResponse.of(ApiRequest.of(BASE_URL)
                .create(InviteCodeApi.class).verifyInviteCode(code, loginId, completeValue, type, "1"));
        // Observed on the owner's lifecycle, so delivery stops when the owner is destroyed;
        // loading states are dropped and each settled response is passed on.
        result.observe(owner, response -> {
            if (!response.isLoading()) {
                observer.onChanged(response);
            }
        });
    }

    /**
     * Asks for a code and checks it; the server's message is shown.
     */
    public void showInviteCodeInput(Activity activity) {
        EditText input = new EditText(activity);
        CustomerDialog dialog = new CustomerDialog(activity);
        dialog.setView(input);
        dialog.setDialogTitle(R.string.invite_code_input);
        // The cast needs an Activity that is also a LifecycleOwner; the typed code is trimmed and
        // sent with loginId -1, type 0 and completeValue 0.
        dialog.setPositiveButton(android.R.string.ok, (d, which) -> changeInviteCode((LifecycleOwner) activity,
                input.getText().toString().trim(), -1, 0, 0, response -> {
                    // A failed request has null data and shows no message.
                    InviteCodeResult result = response.data;
                    if (result != null) {
                        // result 0 shows errorMsg; any other result shows msg.
                        ToastUtils.makeText(activity, result.getResult() == 0 ? result.getErrorMsg() : result.getMsg()).show();
                    }
                }));
        // Cancel only dismisses the dialog.
        dialog.setNegativeButton(android.R.string.cancel, null);
        dialog.show();
    }

    /**
     * Signing in to the unit is the sign-in service's work: its login screen opens with the unit.
     */
    public void loginToUnit(Activity activity, Account unit, int loginId, String code) {
        // The login intent comes from AccountManager; the unit's uid goes as fid, together with
        // loginId and the code, for the login screen to read.
        activity.startActivity(AccountManager.getInstance().getLoginIntent()
                .putExtra("fid", unit.getUid())
                .putExtra("loginId", loginId)
                .putExtra("inviteCode", code));
    }

    /**
     * Keeps the unit's home configuration and takes its code as the account's.
     */
    public void applyHomeConfig(Context context, InviteCode config) {
        // The whole configuration is stored as JSON under key config in the home_config
        // preferences, replacing any earlier one; apply writes asynchronously.
        SharedPrefs.getPreferences(context, "home_config").edit()
                .putString("config", HttpJsonClient.toJson(config)).apply();
        // The account's invite code becomes the configuration's dwcode.
        AccountManager.getInstance().updateAccount(account -> {
            account.setInvitecode(config.getDwcode());
            return true;
        });
    }

    public void showUnitResult(Activity activity, InviteCodeData data) {
        // A null reply or an empty name puts an empty string in the message, never null.
        String unit = data == null || StringUtils2.isEmpty(data.getNewfname()) ? "" : data.getNewfname();
        new CustomerDialog(activity).setMessage(activity.getString(R.string.invite_code_unit, unit))
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
