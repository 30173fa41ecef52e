/*
 * Verification web page that tells VerificationHelper the verification is done once it is
 * finishing for good.
 */
package com.elnoren.mobile.study.course;

import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;

/**
 * The verification web page; leaving it ends the verification.
 */
public class VerifyWebActivity extends WebAppViewerActivity {

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isFinishing is false when the activity is recreated for a configuration change, so a
        // rotation does not release the waiting requests.
        if (isFinishing()) {
            VerificationHelper.getInstance().onVerified();
        }
    }
}
