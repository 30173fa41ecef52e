/*
 * Holds the signed-in user's role code, read through getRole.
 */
package com.elnoren.mobile.main.Model;

/**
 * The signed-in user's role (5 is a teacher).
 */
public class CurrentUserAuth {

    public int role;

    public int getRole() {
        return role;
    }
}
