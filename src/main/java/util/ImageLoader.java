/*
 * Two helpers for screens: showSoftInput asks the system to show the keyboard for a view, and
 * getErrorMessage turns a failed request into text for the user, using a string resource for empty
 * data and the exception's own text otherwise.
 */
package util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.elnoren.library.network.ApiDataEmptyException;
import com.fanzhou.R;

/**
 * Text for the user about a failed request, and the soft keyboard.
 */
public class ImageLoader {

    public static void showSoftInput(Context context, View view) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            // SHOW_IMPLICIT is a soft request, which the system may decline.
            manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static String getErrorMessage(Context context, Exception exception) {
        if (exception instanceof ApiDataEmptyException) {
            return context.getString(R.string.exception_data_is_empty);
        }
        // toString always holds at least the class name, so the result is never null.
        return exception.getMessage() != null ? exception.getMessage() : exception.toString();
    }
}
