/*
 * Single-method callback registered with VerificationHelper and called at most once for each
 * registration.
 */
package com.elnoren.mobile.study.course;

/**
 * Told when the verification a request ran into is done, so the request can be sent again.
 */
public interface VerifyCallback {

    void onVerified();
}
