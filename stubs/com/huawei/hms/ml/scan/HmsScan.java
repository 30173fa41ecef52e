package com.huawei.hms.ml.scan;

/**
 * Stand-in for the HMS scan kit: one decoded code.
 */
public class HmsScan extends HmsScanBase {

    /**
     * Carries only the text, unlike the kit's HmsScan, which also has the code format and corner
     * points.
     */
    public HmsScan(String originalValue) {
        super(originalValue);
    }
}
