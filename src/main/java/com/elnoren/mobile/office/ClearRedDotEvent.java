/*
 * Carries one immutable flag, readable either from the field or through isClear.
 */
package com.elnoren.mobile.office;

/**
 * EventBus event: the red dot of the punch menu is cleared (or shown again).
 */
public class ClearRedDotEvent {

    public final boolean clear;

    public ClearRedDotEvent(boolean clear) {
        this.clear = clear;
    }

    public boolean isClear() {
        return clear;
    }
}
