/*
 * Immutable event whose two flags are set once in the constructor; refresh has a getter, while
 * punching is read directly from its field.
 */
package com.elnoren.mobile.office;

/**
 * EventBus event of the automatic punch: posted when it starts (punching) and when it ends;
 * refresh asks the punch screens to reload their records.
 */
public class RemindSetDialog {

    public final boolean punching;
    public final boolean refresh;

    public RemindSetDialog(boolean punching, boolean refresh) {
        this.punching = punching;
        this.refresh = refresh;
    }

    public boolean isRefresh() {
        return refresh;
    }
}
