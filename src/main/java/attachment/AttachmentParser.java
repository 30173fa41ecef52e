/*
 * Parses attachment JSON with the shared HttpJsonClient.
 */
package attachment;

import com.elnoren.mobile.attachment.Attachment;

import json.HttpJsonClient;

/**
 * Reads an attachment from its JSON.
 */
public class AttachmentParser {

    /**
     * The attachment, or null when the text is no attachment JSON.
     */
    public static Attachment parse(String json) {
        try {
            // Any RuntimeException thrown while parsing becomes null instead of reaching the
            // caller.
            return HttpJsonClient.fromJson(json, Attachment.class);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
