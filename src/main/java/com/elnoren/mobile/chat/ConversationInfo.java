package com.elnoren.mobile.chat;

/**
 * A chat conversation.
 */
public class ConversationInfo {
}
