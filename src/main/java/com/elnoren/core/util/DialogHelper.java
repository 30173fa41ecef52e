/*
 * Tracks open dialogs and popup windows in two public lists. Each register call adds an item once
 * and installs a dismiss listener that takes it back out, so a list holds only items that have not
 * been dismissed. A separate weak-keyed map records whatever add is given without keeping it from
 * being garbage-collected. The single shared instance comes from getInstance.
 */
package com.elnoren.core.util;

import android.app.Dialog;
import android.widget.PopupWindow;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The dialogs that are showing, so that all of them can be closed at once (e.g. on sign-out).
 */
public class DialogHelper {
    private static final DialogHelper instance = new DialogHelper();

    public final List<Dialog> dialogs = new ArrayList<>();

    public static DialogHelper getInstance() {
        return instance;
    }

    /**
     * Keeps the dialog until it is dismissed.
     */
    public void register(Dialog dialog) {
        if (!dialogs.contains(dialog)) {
            dialogs.add(dialog);
            // This replaces any dismiss listener set on the dialog before. A listener set on it
            // afterwards stops the removal.
            dialog.setOnDismissListener(d -> dialogs.remove(dialog));
        }
    }

    public final Map<Object, Boolean> shown = Collections.synchronizedMap(new WeakHashMap<>());

    public void add(Dialog dialog) {
        shown.put(dialog, true);
    }

    public void add(PopupWindow popupWindow) {
        shown.put(popupWindow, true);
    }

    public final List<PopupWindow> popups = new ArrayList<>();

    public void register(PopupWindow popup) {
        if (!popups.contains(popup)) {
            popups.add(popup);
            popup.setOnDismissListener(() -> popups.remove(popup));
        }
    }
}
