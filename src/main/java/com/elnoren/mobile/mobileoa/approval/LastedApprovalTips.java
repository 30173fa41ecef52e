/*
 * Carries a count and a title, the shape parseTips maps a reply into.
 */
package com.elnoren.mobile.mobileoa.approval;

/**
 * The latest approval tips of a department for one user: how many approvals wait and the newest
 * one's title.
 */
public class LastedApprovalTips {
    public int count;
    public String title;
}
