/*
 * A single key and value pair with plain getters.
 */
package com.elnoren.mobile.mobileoa.approval;

/**
 * One key/value line of an approval's summary.
 */
public class ApprovalSummaryTips {
    public String key;
    public String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
