/*
 * Immutable event holding one boolean, fixed at construction and read straight from the field.
 */
package com.elnoren.mobile.office;

/**
 * EventBus event: the reminder settings changed what the punch screens show, refresh is whether
 * they should reload.
 */
public class RemindRefreshEvent {

    public final boolean refresh;

    public RemindRefreshEvent(boolean refresh) {
        this.refresh = refresh;
    }
}
