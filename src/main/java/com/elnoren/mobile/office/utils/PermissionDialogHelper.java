/*
 * Builds and shows a dialog that explains one permission, and routes its two buttons to a
 * PermissionCallback. The allow button rechecks the permission when tapped, so a grant made
 * meanwhile is reported at once. Otherwise the user goes to the app's system settings page, and
 * the return comes back through the activity's onActivityResult under the given request code.
 */
package com.elnoren.mobile.office.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.elnoren.mobile.R;

/**
 * Explains why a permission is needed. Allow: granted already, or opens the app's settings page
 * for the request code. The other button refuses (when the permission is required) or cancels.
 */
public class PermissionDialogHelper {

    /**
     * Returns the dialog already shown, so the caller can dismiss it.
     */
    public static AlertDialog showPermissionDialog(Activity activity, String permission, String message, int requestCode,
                                                   PermissionCallback callback, boolean required, boolean cancelable) {
        // A required permission's dialog never closes on back press or an outside tap, whatever
        // cancelable says.
        return new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(cancelable && !required)
                .setPositiveButton(R.string.permission_allow, (dialog, which) -> {
                    if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                        callback.onPermissionGranted(permission);
                    } else {
                        // The "package" Uri with this app's name selects its details page, and
                        // startActivityForResult ties the return to requestCode.
                        activity.startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null)), requestCode);
                    }
                })
                .setNegativeButton(required ? R.string.permission_refuse : R.string.cancel, (dialog, which) -> {
                    // Required dialogs report onRefuse and optional ones onCancel; in both cases
                    // the dialog closes.
                    if (required) {
                        callback.onRefuse();
                    } else {
                        callback.onCancel();
                    }
                })
                .show();
    }

    public interface PermissionCallback {

        void onPermissionDenied(String permission);

        void onPermissionGranted(String permission);

        void onCancel();

        void onRefuse();
    }
}
