/*
 * Holds one string, read through its getter, that is null until set.
 */
package com.elnoren.mobile.activity;

/**
 * The agreement part of the app config: the current privacy policy version.
 */
public class AgreeConfig {

    public String agreeVersion;

    public String getAgreeVersion() {
        return agreeVersion;
    }
}
