/*
 * One shared instance decides from a ForwardParams whether the forward is allowed.
 */
package com.elnoren.mobile.forward;

/**
 * Whether a forward of one item may go to the cloud disk: one attachment, or pictures on the
 * device.
 */
public class ForwardRules {

    private static final ForwardRules instance = new ForwardRules();

    public static ForwardRules getInstance() {
        return instance;
    }

    /**
     * Allows when exactly one attachment is picked or the source data holds at least one picture.
     * Null lists count as empty, so two attachments and no pictures give false.
     */
    public boolean canForward(ForwardParams params) {
        boolean onePicked = params.getAttachmentList() != null && params.getAttachmentList().size() == 1;
        boolean pictures = params.getSourceData() != null && params.getSourceData().getPictureInfoList() != null
                && !params.getSourceData().getPictureInfoList().isEmpty();
        return onePicked || pictures;
    }
}
