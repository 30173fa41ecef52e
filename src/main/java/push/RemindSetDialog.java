/*
 * Builds and shows a one-button alert dialog through a shared instance; the dialog it shows is
 * returned, so the caller can dismiss it later.
 */
package push;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * Shows the body of a reminder that arrived by push.
 */
public class RemindSetDialog {

    private static final RemindSetDialog instance = new RemindSetDialog();

    public static RemindSetDialog getInstance() {
        return instance;
    }

    /**
     * A null title shows the message alone; a null listener just closes the dialog.
     */
    public AlertDialog show(Activity activity, String title, DialogInterface.OnClickListener onConfirm, String message) {
        // Calling show on the builder creates and displays the dialog in one step; message is the
        // last parameter but becomes the body, and the OK button runs onConfirm.
        return new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, onConfirm)
                .show();
    }
}
