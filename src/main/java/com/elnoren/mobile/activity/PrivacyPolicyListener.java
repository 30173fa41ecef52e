/*
 * Callback for the three consent outcomes: accepted, rejected, or updated.
 */
package com.elnoren.mobile.activity;

/**
 * Hears the consent choices that PrivacyPolicyHelper broadcasts.
 */
public interface PrivacyPolicyListener {

    void onPolicyAccepted();

    void onPolicyRejected();

    void onPolicyUpdated();
}
