/*
 * Negative button of CustomLocationProtocol's location-services dialog.
 */
package com.elnoren.mobile.webapp.jsprotocal.common;

import android.content.DialogInterface;

import location.LocationUtils;
import com.elnoren.android.widget.ToastUtils;

public class PermissionCancelListener implements DialogInterface.OnClickListener {
    public final CustomLocationProtocol protocol;

    public PermissionCancelListener(final CustomLocationProtocol protocol) {
        this.protocol = protocol;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Checks the providers again when pressed: if any provider is now on, it shows a toast and
        // opens the map picker anyway; otherwise it only shows a toast and the page gets no
        // result.
        if (LocationUtils.isAnyLocationProviderEnabled(CustomLocationProtocol.activityOf(protocol))) {
            ToastUtils.makeText(CustomLocationProtocol.activityOf(protocol), "").show();
            protocol.openMapPicker();
        } else {
            ToastUtils.makeText(CustomLocationProtocol.activityOf(protocol), "").show();
        }
    }
}
