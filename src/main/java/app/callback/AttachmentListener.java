/*
 * Single callback reporting an attachment action code with its attachment, a success flag, a
 * progress value and a position.
 */
package app.callback;

import com.elnoren.mobile.attachment.Attachment;

public interface AttachmentListener {

    void onAttachmentAction(int action, Attachment attachment,
                            boolean success, int progress, int position);
}
