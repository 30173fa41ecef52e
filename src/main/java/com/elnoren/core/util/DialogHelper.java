package com.elnoren.core.util;

import android.app.Dialog;
import android.widget.PopupWindow;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps the dialogs and popups the app has open, without holding them past their screens.
 */
public class DialogHelper {

    private static final DialogHelper instance = new DialogHelper();

    public final Map<Object, Boolean> shown = Collections.synchronizedMap(new WeakHashMap<>());

    public static DialogHelper getInstance() {
        return instance;
    }

    public void add(Dialog dialog) {
        shown.put(dialog, true);
    }

    public void add(PopupWindow popupWindow) {
        shown.put(popupWindow, true);
    }
}
