/*
 * An immutable EventBus message that carries a certification status and a string argument.
 */
package com.elnoren.mobile.login;

/**
 * EventBus: a page changed the account certification status.
 */
public class RefreshDataEvent {

    public final int status;
    public final String args;

    public RefreshDataEvent(int status, String args) {
        this.status = status;
        this.args = args;
    }
}
