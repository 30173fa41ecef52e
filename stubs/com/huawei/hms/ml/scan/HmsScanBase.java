package com.huawei.hms.ml.scan;

/**
 * Stand-in for the HMS scan kit (not served by any registry): a decoded code and its text.
 */
public class HmsScanBase {

    public static final int QRCODE_SCAN_TYPE = 1;

    public final String originalValue;

    public HmsScanBase(String originalValue) {
        this.originalValue = originalValue;
    }

    public String getOriginalValue() {
        return originalValue;
    }
}
