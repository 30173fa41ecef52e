/*
 * Handles a web page's request to change the user's invite code. execute parses the JSON argument
 * inside ThreadUtils.runSafely. A showInput of 1 opens the invite-code input on the host activity
 * and stops there. Otherwise a non-blank incode goes to InviteCodeManager.changeInviteCode, whose
 * observer hands successful responses to onCodeResult. onCodeResult branches on the result and
 * error code to log in to another unit, log out, show a message, store the new code, apply the
 * home config or re-login. returnToMainTab runs after an active account is applied, and again when
 * an activity started with request code 889 returns OK.
 */
package com.elnoren.mobile.webapp.jsprotocal.common;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.elnoren.android.widget.ToastUtils;
import com.elnoren.mobile.main.ui.MainTabActivity;
import com.elnoren.mobile.study.home.invitecode.InviteCode;
import com.elnoren.mobile.study.home.invitecode.InviteCodeManager;
import com.elnoren.mobile.study.home.invitecode.InviteCodeResult;
import com.elnoren.mobile.webapp.Protocol;
import com.elnoren.mobile.webapp.jsprotocal.SelsaNix;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.AccountPicUpdater;
import com.elnoren.study.account.model.Account;
import com.fanzhou.ui.WebClient;

import event.MainRefreshEvent;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import api.ApiResponse;
import common.AsyncTask2;
import common.ThreadUtils;
import util.StringUtils2;

/**
 * 更换邀请码
 */
@Protocol(name = "CLIENT_CHANGE_CODE")
public class ChangeCodeProtocol extends SelsaNix {

    /**
     * Holds the same activity given to super; it is read only by the toast shown for a blank code.
     */
    public Activity contextActivity;

    public ChangeCodeProtocol(Activity activity, WebClient client) {
        super(activity, client);
        this.contextActivity = activity;
    }

    @Override
    public void execute(final String s) {
        ThreadUtils.runSafely(new AsyncTask2() {
            @Override
            public void run() throws Throwable {
                // Malformed JSON throws here, inside run(), so the failure is left to
                // ThreadUtils.runSafely and nothing else in this method runs.
                JSONObject obj = new JSONObject(s);
                String code = obj.optString("incode");
                // optInt yields 0 when type is absent, and that 0 is passed on to changeInviteCode
                // unchanged.
                int type = obj.optInt("type");
                //唤起邀请码输入框
                if (obj.optInt("showInput") == 1) {
                    // showInput takes precedence over incode, so {"showInput":1,"incode":"X"} only
                    // opens the input box and never submits X.
                    InviteCodeManager.getInstance().showInviteCodeInput(getHostActivity());
                    return;
                }
                // A missing, empty or whitespace-only incode falls through to the toast instead of
                // a request.
                if (StringUtils2.isNotBlank(code)) {
                    //更换邀请码
                    InviteCodeManager.getInstance().changeInviteCode(getHostFragment(), code, -1, type, 0, new Observer<ApiResponse<InviteCodeResult>>() {
                        @Override
                        public void onChanged(@Nullable ApiResponse<InviteCodeResult> response) {
                            // Only successful responses reach onCodeResult; an unsuccessful
                            // response does nothing further here.
                            if (response.isSuccess()) {
                                onCodeResult(code, response.data);
                            }
                        }
                    });
                } else {
                    ToastUtils.makeText(contextActivity, "").show();
                }
            }
        });
    }

    /**
     * A result of 0 is a failure, refined by the error code; results 1 to 4 are handled below, and
     * any other value does nothing.
     */
    public final void onCodeResult(String inputCode, InviteCodeResult inviteCodeResult) {
        int result = inviteCodeResult.getResult();
        if (result == 0) {
            // Error code -2 builds a minimal Account from the response's new unit fields and
            // passes it, with the login id and the code the user typed, to loginToUnit.
            int errorCode = inviteCodeResult.getErrorCode();
            if (errorCode == -2) {
                Account account = new Account();
                // Concatenating with "" turns the new fid into the String that setUid takes.
                account.setUid("" + inviteCodeResult.getData().getNewfid());
                account.setDxfid(inviteCodeResult.getData().getNewdxfid());
                account.setSchoolname(inviteCodeResult.getData().getNewfname());
                InviteCodeManager.getInstance().loginToUnit(getHostActivity(), account,
                        inviteCodeResult.getData().getLoginid(), inputCode);
            } else if (errorCode == -3) {
                // Error code -3 shows the server's message and then logs the account out.
                ToastUtils.makeText(getHostFragment().getContext(), inviteCodeResult.getErrorMsg()).show();
                //退出登录
                AccountManager.getInstance().logout();
            } else if (errorCode == -4) {
                ToastUtils.makeText(getHostFragment().getContext(), inviteCodeResult.getErrorMsg()).show();
            } else {
                // Every error code not matched above shows errorMsg, with null replaced so
                // makeText never receives null.
                String msg = inviteCodeResult.getErrorMsg();
                if (msg == null) {
                    msg = "";
                }
                ToastUtils.makeText(getHostFragment().getContext(), msg).show();
            }
        } else if (result == 1) {
            //刷新码
            final InviteCode config = inviteCodeResult.getData().getHomeConfig();
            // Result 1 writes the returned dwcode into the stored account as its invite code; the
            // updater returns true for every account.
            AccountManager.getInstance().updateAccount(new AccountPicUpdater() {
                @Override
                public boolean update(Account account) {
                    account.setInvitecode(config.getDwcode());
                    return true;
                }
            });
            // The toast uses msg, not errorMsg, because this is the success path.
            ToastUtils.makeText(getHostFragment().getContext(), inviteCodeResult.getMsg()).show();
        } else if (result == 2) {
            InviteCode inviteCode = inviteCodeResult.getData().getHomeConfig();
            // Result 2 acts only when the returned home config reports isActive 1; any other value
            // leaves the screen as it is.
            if (inviteCode.getIsActive() == 1) {
                //账号已激活
                InviteCodeManager.getInstance().applyHomeConfig(getHostFragment().getContext(), inviteCode);
                returnToMainTab();
            }
        } else if (result == 3) {
            // Result 3 asks the account manager to log in again.
            AccountManager.getInstance().relogin();
        } else if (result == 4) {
            // Result 4 passes the whole data object to showUnitResult on the host activity.
            InviteCodeManager.getInstance().showUnitResult(getHostActivity(), inviteCodeResult.getData());
        }
    }

    /**
     * Reopens the main tab only while the host activity exists and is not finishing, but posts the
     * refresh event in either case.
     */
    public final void returnToMainTab() {
        if (getHostActivity() != null && !getHostActivity().isFinishing()) {
            Intent intent = new Intent(getHostActivity(), MainTabActivity.class);
            // CLEAR_TOP brings an existing MainTabActivity in the task forward and finishes the
            // activities above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            getHostActivity().startActivity(intent);
        }
        EventBus.getDefault().post(new MainRefreshEvent());
    }

    @Override
    public void onActivityResult(int requestCode, int
            resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //返回首页
        if (requestCode == 889 && resultCode == Activity.RESULT_OK) {
            // super runs first; only request code 889 with RESULT_OK returns to the main tab, and
            // any other result is ignored here.
            returnToMainTab();
        }
    }
}
