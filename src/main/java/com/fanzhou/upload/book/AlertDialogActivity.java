/*
 * A screen consisting of a single dialog, whose answer becomes the activity result.
 */
package com.fanzhou.upload.book;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

/**
 * Asks whether a download (extra "id") may go on, with the message of extra "msg"; the answer is
 * the result (RESULT_OK to go on).
 */
public class AlertDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // OK sets RESULT_OK with the starting intent before the dialog dismisses, and every way of
        // closing ends in finish. Cancel, back or an outside touch leave the default
        // RESULT_CANCELED.
        new AlertDialog.Builder(this)
                .setMessage(getIntent().getStringExtra("msg"))
                .setPositiveButton(android.R.string.ok, (d, w) -> setResult(RESULT_OK, getIntent()))
                .setNegativeButton(android.R.string.cancel, null)
                .setOnDismissListener(d -> finish())
                .show();
    }
}
