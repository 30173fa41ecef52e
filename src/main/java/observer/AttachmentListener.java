/*
 * Each callback names the attachment; progress gives the amount sent and the total, and a missing
 * local file has its own callback apart from errors.
 */
package observer;

import com.elnoren.mobile.attachment.bean.UploadAttachment;

/**
 * Hears the uploads of queued attachments.
 */
public interface AttachmentListener {

    void onUploadStart(UploadAttachment attachment);

    void onUploadProgress(UploadAttachment attachment, int upload, int total);

    void onUploadSuccess(UploadAttachment attachment);

    void onUploadError(UploadAttachment attachment);

    void onFileMissing(UploadAttachment attachment);
}
