/*
 * Keeps one shared, eagerly created cache that maps message ids to send states, plus the id of the
 * message being sent.
 */
package com.elnoren.mobile.chat.manager;

import java.util.HashMap;
import java.util.Map;

/**
 * Send states of chat messages by id (2 = failed), and the id of the message being sent.
 */
public class ChatCache {

    private static final ChatCache instance = new ChatCache();

    public final Map<String, Integer> statuses = new HashMap<>();
    /**
     * Starts empty rather than null.
     */
    public String currentId = "";

    public static ChatCache getInstance() {
        return instance;
    }

    public synchronized void updateStatus(String id, int status) {
        // A repeated id overwrites its earlier state.
        statuses.put(id, status);
    }

    public void setCurrentId(String currentId) {
        this.currentId = currentId;
    }
}
