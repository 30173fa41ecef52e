package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for an SDK conversation. All its messages stand for the local database; like the SDK,
 * only the newest page is loaded in memory at first, and loadMoreMsgFromDB loads older ones.
 */
public class EMConversation {

    public enum EMConversationType { Chat, GroupChat, ChatRoom }

    static final int PAGE_SIZE = 20;

    private final String id;
    private final EMConversationType type;
    private final List<EMMessage> stored = new ArrayList<>();
    private int loaded;

    EMConversation(String id, EMConversationType type) {
        this.id = id;
        this.type = type;
    }

    public String conversationId() {
        return id;
    }

    /**
     * Stores the message in time order; it is loaded in memory when it is among the newest page.
     */
    public synchronized boolean insertMessage(EMMessage message) {
        int at = stored.size();
        while (at > 0 && stored.get(at - 1).getMsgTime() > message.getMsgTime()) {
            at--;
        }
        stored.add(at, message);
        if (loaded < PAGE_SIZE || at >= stored.size() - 1 - loaded) {
            loaded++;
        }
        return true;
    }

    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<>(stored.subList(stored.size() - loaded, stored.size()));
    }

    /**
     * Loads up to pageSize messages older than the one with startMsgId.
     */
    public synchronized List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        int end = 0;
        while (end < stored.size() && !stored.get(end).getMsgId().equals(startMsgId)) {
            end++;
        }
        int start = Math.max(0, end - pageSize);
        loaded = Math.max(loaded, stored.size() - start);
        return new ArrayList<>(stored.subList(start, end));
    }

    public synchronized int getUnreadMsgCount() {
        int count = 0;
        for (EMMessage message : stored) {
            if (message.isUnread()) {
                count++;
            }
        }
        return count;
    }

    public synchronized void markAllMessagesAsRead() {
        for (EMMessage message : stored) {
            message.setUnread(false);
        }
    }

    synchronized boolean updateMessage(EMMessage message) {
        return stored.contains(message);
    }
}
