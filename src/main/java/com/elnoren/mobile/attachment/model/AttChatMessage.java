/*
 * Holds a conversation name and a message text as strings, each returned unchanged by its getter.
 */
package com.elnoren.mobile.attachment.model;

/**
 * A chat message attached to a schedule or note.
 */
public class AttChatMessage {

    public String conversationName;
    public String messageContent;

    public String getConversationName() {
        return conversationName;
    }

    public String getMessageContent() {
        return messageContent;
    }
}
