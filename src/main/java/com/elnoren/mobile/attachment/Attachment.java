package com.elnoren.mobile.attachment;

import com.elnoren.mobile.attachment.model.AttVoice;

/**
 * An attachment of a note or message; its type says which part is set (26 = voice).
 */
public class Attachment {

    public int attachmentType;
    public AttVoice att_voice;

    public int getAttachmentType() {
        return attachmentType;
    }

    public AttVoice getAtt_voice() {
        return att_voice;
    }

    public void setAtt_voice(AttVoice att_voice) {
        this.att_voice = att_voice;
    }
}
