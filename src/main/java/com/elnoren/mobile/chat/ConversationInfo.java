/*
 * Holds one conversation list row as public fields set directly: id, type, pin order, display name
 * and member uids.
 */
package com.elnoren.mobile.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of the conversation list. top: its pin order, -1 = not pinned, -2 = cannot be pinned.
 * A group's row names its members by uid.
 */
public class ConversationInfo {
    public String id;

    public int type;

    public int top = -1;

    public String name;

    /**
     * Starts as an empty list rather than null.
     */
    public List<String> members = new ArrayList<>();

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public void setTop(int top) {
        this.top = top;
    }
}
