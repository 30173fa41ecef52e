/*
 * Hides or shows the soft keyboard for a view through the system's InputMethodManager; hiding uses
 * the view's window token, while showing gives the view focus first.
 */
package keyboard;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * The soft keyboard.
 */
public class KeyboardUtils {
    public static void hideSoftInput(View view) {
        // A null view is ignored here, unlike showSoftInput, which needs a non-null view.
        if (view == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showSoftInput(View view) {
        // Focus comes first because the keyboard serves the focused view; SHOW_IMPLICIT marks the
        // request as implicit, so the system may decline it.
        view.requestFocus();
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
