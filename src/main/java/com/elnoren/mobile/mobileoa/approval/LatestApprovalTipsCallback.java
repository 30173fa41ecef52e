/*
 * Delivers parsed tips on success, or a message on failure.
 */
package com.elnoren.mobile.mobileoa.approval;

public interface LatestApprovalTipsCallback {

    void onSuccess(LastedApprovalTips tips);

    void onFailure(String message);
}
