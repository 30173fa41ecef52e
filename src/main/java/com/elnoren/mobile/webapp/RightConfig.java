/*
 * Getter-only holder of a show flag and an icon string; the class makes no visibility decision
 * itself.
 */
package com.elnoren.mobile.webapp;

/**
 * The bottom sheet's right button: shown when show is 1, with its icon.
 */
public class RightConfig {

    private int show;
    private String icon;

    public int getShow() {
        return show;
    }

    public String getIcon() {
        return icon;
    }
}
