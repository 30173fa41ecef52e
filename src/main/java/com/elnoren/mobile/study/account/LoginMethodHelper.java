/*
 * Process-wide singleton with one public field for the login method. The field is null until
 * setLoginMethod is first called, and nothing here synchronises reads and writes.
 */
package com.elnoren.mobile.study.account;

/**
 * How the current session began: signed in by hand, or restored from a stored account.
 */
public class LoginMethodHelper {

    public enum LoginMethod {
        ManualLogin,
        AutoLogin
    }

    private static final LoginMethodHelper instance = new LoginMethodHelper();

    public LoginMethod loginMethod;

    public static LoginMethodHelper getInstance() {
        return instance;
    }

    public void setLoginMethod(LoginMethod loginMethod) {
        this.loginMethod = loginMethod;
    }
}
