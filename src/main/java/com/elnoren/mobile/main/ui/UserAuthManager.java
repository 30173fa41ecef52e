/*
 * An eagerly created single instance holds the role; the sign-in writes the public field directly,
 * and getCurrentAuth returns it unchanged.
 */
package com.elnoren.mobile.main.ui;

import com.elnoren.mobile.main.Model.CurrentUserAuth;

/**
 * The signed-in user's role, once the sign-in has set it (null before).
 */
public class UserAuthManager {

    private static final UserAuthManager instance = new UserAuthManager();

    public CurrentUserAuth currentAuth;

    public static UserAuthManager getInstance() {
        return instance;
    }

    public CurrentUserAuth getCurrentAuth() {
        return currentAuth;
    }
}
