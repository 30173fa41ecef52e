package com.elnoren.core.util;

import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the popups that are showing, until they are dismissed.
 */
public class DialogHelper {

    private static final DialogHelper instance = new DialogHelper();

    public final List<PopupWindow> popups = new ArrayList<>();

    public static DialogHelper getInstance() {
        return instance;
    }

    public void register(PopupWindow popup) {
        if (!popups.contains(popup)) {
            popups.add(popup);
            popup.setOnDismissListener(() -> popups.remove(popup));
        }
    }
}
