/*
 * Positive button of CustomLocationProtocol's location-services dialog; it opens the system
 * location settings from the protocol's host activity, using request code 10500.
 */
package com.elnoren.mobile.webapp.jsprotocal.common;

import android.content.DialogInterface;

import location.LocationUtils;

public class OpenLocationSettingsListener implements DialogInterface.OnClickListener {
    public final CustomLocationProtocol protocol;

    public OpenLocationSettingsListener(final CustomLocationProtocol protocol) {
        this.protocol = protocol;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        LocationUtils.openLocationSettings(CustomLocationProtocol.activityOf(protocol), 10500);
    }
}
