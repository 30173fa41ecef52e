/*
 * Getter-only reply to an invite code check: result and error codes, two messages and the data.
 * showInviteCodeInput treats result 0 as a failure and shows errorMsg, otherwise msg.
 */
package com.elnoren.mobile.study.home.invitecode;

/**
 * The reply to an invite code.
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
