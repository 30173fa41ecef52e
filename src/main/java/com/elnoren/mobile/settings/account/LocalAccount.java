/*
 * Immutable value of an account's puid, display name, avatar and login name. The rows
 * SwitchAccountActivity builds from stored preferences carry null name and avatar, so views must
 * accept nulls.
 */
package com.elnoren.mobile.settings.account;

/**
 * An account signed in on this device: its name, avatar and login name (phone or e-mail).
 */
public class LocalAccount {

    /**
     * Compared with the signed-in account's puid to tell which row is signed in.
     */
    private final String puid;
    private final String name;
    private final String avatar;
    private final String account;

    public LocalAccount(String puid, String name, String avatar, String account) {
        this.puid = puid;
        this.name = name;
        this.avatar = avatar;
        this.account = account;
    }

    public String getPuid() {
        return puid;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAccount() {
        return account;
    }
}
