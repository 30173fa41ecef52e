/*
 * Plain holder of an invite code, the address its QR code holds and a validity note, read through
 * getters or the public fields.
 */
package com.elnoren.study.mine;

/**
 * A user's invite code, the address its QR code holds and how long it is valid.
 */
public class QrcodeInfo {

    public String inviteCode;
    public String inviteCodeUrl;
    public String expireTips;

    public String getInviteCode() {
        return inviteCode;
    }

    public String getInviteCodeUrl() {
        return inviteCodeUrl;
    }

    public String getExpireTips() {
        return expireTips;
    }
}
