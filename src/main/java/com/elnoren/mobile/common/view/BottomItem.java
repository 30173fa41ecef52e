/*
 * Holds the fixed text of one bottom-list choice.
 */
package com.elnoren.mobile.common.view;

/**
 * One choice of a bottom list.
 */
public class BottomItem {

    public final String text;

    public BottomItem(String text) {
        this.text = text;
    }
}
