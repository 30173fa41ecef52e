/*
 * Lets a punch go ahead only after the fine-location permission check, then hands control back to
 * the hosting fragment. A PunchFragment gets checkNetwork and a PunchGroupFragment gets
 * refreshLocation. requestLocationPermission either submits at once or asks for the permission.
 * handlePermissionResult and the rationale dialog's callbacks then send the outcome to
 * submitPunch, to a repeated request or to finishing the activity. Every step that touches the UI
 * first checks that the fragment is still added and its activity is not destroyed.
 */
package com.elnoren.mobile.office;

import android.Manifest;
import android.os.Build;

import androidx.fragment.app.Fragment;

import com.elnoren.mobile.R;
import com.elnoren.mobile.office.utils.AttendanceUtils;
import com.elnoren.mobile.office.utils.PermissionDialogHelper;

import permission.PermissionRequester;
import permission.PermissionResult;

import common.ImageLoader;

public class LocationPermissionHelper {
    /**
     * Request code handed to the permission dialog helper.
     */
    public static final int REQUEST_CODE_LOCATION = 1;

    public final Fragment fragment;
    public final PermissionRequester rxPermissions;

    public LocationPermissionHelper(Fragment fragment) {
        this.fragment = fragment;
        this.rxPermissions = new PermissionRequester(fragment);
    }

    /**
     * The two checks are independent. When location is not required but the permission is missing,
     * submitPunch runs right away and the request is still made.
     */
    public void requestLocationPermission() {
        if ((!AttendanceUtils.isLocationRequired() || rxPermissions.isGranted(Manifest.permission.ACCESS_FINE_LOCATION))) {
            submitPunch();
        }
        if (!rxPermissions.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION)
                    .subscribe(this::handlePermissionResult);
        }
    }

    /**
     * A grant submits only when location is required. In the other case the submit already
     * happened in requestLocationPermission. A denial with shouldShowRationale false always shows
     * the dialog. A denial with it true shows the dialog only when location is required.
     */
    private void handlePermissionResult(PermissionResult result) throws Exception {
        if (result.granted) {
            if (AttendanceUtils.isLocationRequired()) {
                submitPunch();
            }
        } else if (!result.shouldShowRationale) {
            showPermissionRationale();
        } else {
            if (AttendanceUtils.isLocationRequired()) {
                showPermissionRationale();
            }
        }
    }

    /**
     * The dialog receives whether location is required as a flag. The callbacks below either
     * restart the flow, submit without location, or close the screen.
     */
    public final void showPermissionRationale() {
        if (fragment.isAdded() && !ImageLoader.isActivityDestroyed(fragment.getActivity())) {
            PermissionDialogHelper.showPermissionDialog(fragment.getActivity(), Manifest.permission.ACCESS_FINE_LOCATION,
                    fragment.getString(R.string.permission_get_location),
                    REQUEST_CODE_LOCATION, new PermissionDialogHelper.PermissionCallback() {
                        @Override
                        public void onPermissionDenied(String permission) {

                        }

                        @Override
                        public void onPermissionGranted(String permission) {
                            // Re-enters the full check, so a grant from the dialog follows the
                            // same path as a direct grant.
                            requestLocationPermission();
                        }
                        
                        @Override
                        public void onCancel() {
                            // Cancelling still submits the punch, but only on API levels below 28.
                            if(Build.VERSION.SDK_INT < 28){
                                submitPunch();
                            }
                        }
                        
                        @Override
                        public void onRefuse() {
                            finishActivityIfNeeded();
                        }
                    },AttendanceUtils.isLocationRequired(), true);
        }
    }

    public final void finishActivityIfNeeded() {
        if (fragment.isAdded() && !ImageLoader.isActivityDestroyed(fragment.getActivity())) {
            fragment.getActivity().finish();
        }
    }

    /**
     * Any other fragment type is left untouched.
     */
    public final void submitPunch() {
        if (fragment.isAdded() && !ImageLoader.isActivityDestroyed(fragment.getActivity())) {
            if (fragment instanceof PunchFragment) {
                ((PunchFragment) fragment).checkNetwork();
            } else if (fragment instanceof PunchGroupFragment) {
                ((PunchGroupFragment) fragment).refreshLocation();
            }
        }
    }

}
