/*
 * Static helpers that keep no state between calls. One picks a display title from whichever typed
 * sub-object an Attachment carries. One reads a share link from the live parameters of its chat
 * course. One builds a cloud-disk share link from a file's resource id.
 */
package com.elnoren.mobile.forward;

import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.attachment.model.AttCloudDiskFile;
import com.elnoren.mobile.live.LiveParams;

import api.ApiUrls;

/**
 * Share helpers: an attachment's title, a live broadcast's link and a cloud-disk file's link.
 */
public class RemindSetDialog {

    /**
     * The title of the attachment's item, or null for a type without one.
     */
    public static String getAttachmentTitle(Attachment a) {
        // Each type number selects one sub-object, and a null sub-object gives null rather than an
        // exception; for example, type 7 with no group returns null. Any type not listed, such as
        // 3, also returns null.
        switch (a.getAttachmentType()) {
            case 1:
                return a.getAtt_topic() == null ? null : a.getAtt_topic().getTitle();
            case 2:
                return a.getAtt_note() == null ? null : a.getAtt_note().getTitle();
            case 7:
                return a.getAtt_group() == null ? null : a.getAtt_group().getGroupName();
            case 8:
                return a.getAtt_notice() == null ? null : a.getAtt_notice().getTitle();
            case 15:
                return a.getAtt_chat_course() == null ? null : a.getAtt_chat_course().getTitle();
            case 18:
                return a.getAtt_clouddisk() == null ? null : a.getAtt_clouddisk().getName();
            case 25:
                return a.getAtt_web() == null ? null : a.getAtt_web().getTitle();
            case 29:
                return a.getAtt_video() == null ? null : a.getAtt_video().getFileTitle();
            case 41:
                return a.getAtt_micro_course() == null ? null : a.getAtt_micro_course().getTitle();
            default:
                return null;
        }
    }

    /**
     * The attachment must carry a chat course, because it is dereferenced without a check. Missing
     * live parameters give a null link.
     */
    public static String getLiveUrl(Attachment attachment) {
        LiveParams params = attachment.getAtt_chat_course().getLiveParams(LiveParams.class);
        return params == null ? null : params.getShareUrl();
    }

    /**
     * ApiUrls builds the link from the file's resource id alone.
     */
    public static String getCloudDiskUrl(AttCloudDiskFile file) {
        return ApiUrls.getCloudDiskShareUrl(file.getResid());
    }
}
