/*
 * Reports a submit's outcome: either onSuccess with no data or onFailure with a message.
 */
package com.elnoren.mobile.mobileoa.approval;

public interface ApprovalSubmitCallback {

    void onSuccess();

    void onFailure(String message);
}
