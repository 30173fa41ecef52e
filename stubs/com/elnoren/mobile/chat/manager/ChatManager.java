/*
 * Stand-in for the chat manager over the chat SDK. There is no chat service here and so no
 * conversations: refreshing a course's conversation changes nothing.
 */
package com.elnoren.mobile.chat.manager;

import android.content.Context;

public class ChatManager {

    private static final ChatManager instance = new ChatManager();

    public static ChatManager getInstance(Context context) {
        return instance;
    }

    public void refreshCourseConversation(String courseId) {
    }
}
