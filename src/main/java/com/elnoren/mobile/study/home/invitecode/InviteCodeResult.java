package com.elnoren.mobile.study.home.invitecode;

/**
 * The server's answer to an invite code: result 0 fails (errorCode says why), 1 refreshes the
 * code, 2 activates the account, 3 asks for a new sign-in, 4 shows the unit.
 */
public class InviteCodeResult {

    private int result;
    private int errorCode;
    private String errorMsg;
    private String msg;
    private InviteCodeData data;

    public int getResult() {
        return result;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getMsg() {
        return msg;
    }

    public InviteCodeData getData() {
        return data;
    }
}
