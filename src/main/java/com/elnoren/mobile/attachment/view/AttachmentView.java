/*
 * Displays one attachment as a text view titled from its first filled part, and keeps the
 * attachment for click handlers.
 */
package com.elnoren.mobile.attachment.view;

import android.content.Context;
import android.widget.TextView;

import com.elnoren.mobile.attachment.Attachment;

/**
 * One attachment shown by its title.
 */
public class AttachmentView extends TextView {

    private final Attachment attachment;

    public AttachmentView(Context context, Attachment attachment) {
        super(context);
        this.attachment = attachment;
        String title = null;
        // Checks notice, then note, then chat message, and the first non-null part wins. If none
        // is set, the text stays null and the view shows nothing.
        if (attachment.getAtt_notice() != null) {
            title = attachment.getAtt_notice().getTitle();
        } else if (attachment.getAtt_note() != null) {
            title = attachment.getAtt_note().getTitle();
        } else if (attachment.getAtt_chat_message() != null) {
            title = attachment.getAtt_chat_message().getMessageContent();
        }
        setText(title);
    }

    public Attachment getAttachment() {
        return attachment;
    }
}
