/*
 * Plain data holder for one approval: public fields and getters that return them unchanged, with
 * no checks or defaults, so a value that is never set stays null, 0 or false. Delegates read these
 * values when they bind a row.
 */
package com.elnoren.mobile.mobileoa.approval;

/**
 * One approval of the approval list, as the server sends it.
 */
public class ApprovalInfo {
    public String currentUserId;
    public String applicantUserId;
    public int aprvStatusTypeId;
    public String approveTitle;
    public String aprvSummary;
    public String linkUrl;
    public String taskFlag;
    public long updatetime;
    public boolean readStatus;

    public String getCurrentUserId() {
        return currentUserId;
    }

    public String getApplicantUserId() {
        return applicantUserId;
    }

    public int getAprvStatusTypeId() {
        return aprvStatusTypeId;
    }

    public String getApproveTitle() {
        return approveTitle;
    }

    public String getAprvSummary() {
        return aprvSummary;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getTaskFlag() {
        return taskFlag;
    }

    public long getUpdatetime() {
        return updatetime;
    }

    public boolean isReadStatus() {
        return readStatus;
    }
}
