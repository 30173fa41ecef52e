/*
 * Brings a local chat conversation's unread flags in line with a read time obtained elsewhere.
 * syncReadStatus looks up the conversation, stops when it is absent or has no unread messages, and
 * runs markMessagesRead as a background task with the unread count taken at that moment.
 * markMessagesRead walks messages from newest to oldest, clearing the unread flag on those at or
 * before the read time, pages older messages from the local database in batches of 50, and posts
 * an event when it finishes.
 */
package com.elnoren.mobile.chat.manager;

import com.elnoren.android.log.AppLogger;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import common.PreferenceHelper;

import task.AsyncTaskManager;

public class MsgReadSyncManager {
    public static final String TAG = "MsgReadSyncManager";
    public static MsgReadSyncManager instance;

    public static MsgReadSyncManager getInstance() {
        if (instance == null) {
            instance = new MsgReadSyncManager();
        }
        return instance;
    }

    /**
     * b becomes true at the first message at or before the read time and c counts unread messages
     * seen, so the walk stops once c reaches unreadMsgCount. Example: count 3 and read time 8 with
     * unread messages at 10, 9 and 7 leaves 10 and 9 unread, clears 7, and stops.
     */
    public static Object markMessagesRead(EMConversation emConversation, long msgLastReadTime,
                                          int unreadMsgCount, String conversationId) {
        List<EMMessage> emMessages = emConversation.getAllMessages();
        int size = emMessages.size();
        AppLogger.getInstance().logger().i(TAG, "makeAllMsgIsRead for..." + size);
        boolean b = false;
        int c = 0;
        // 从最新的消息开始向前遍历
        for (int i = emMessages.size() - 1; i >= 0; i--) {
            EMMessage message = emMessages.get(i);
            if (!b && message.getMsgTime() <= msgLastReadTime) {
                // c is still 0 when no unread message newer than the read time was found, so
                // everything can be marked read at once.
                if (c == 0) {
                    // 如果最后一条消息已经小于服务器时间，没有未读消息
                    AppLogger.getInstance().logger().i(TAG, "mark markAllMessagesAsRead...");
                    emConversation.markAllMessagesAsRead();
                    break;
                }
                b = true;
            }
            if (message.isUnread()) {
                c++;
                // 前面是未读，后面是已读，说明有一段消息是要同步已读的
                if (b) {
                    AppLogger.getInstance().logger().i(TAG, "mark updateMessage..." + message.getMsgId());
                    message.setUnread(false);
                    EMClient.getInstance().chatManager().updateMessage(message);
                }
                if (c == unreadMsgCount) break;
            }

            // 当前这批消息已遍历完：消息过多时直接全部标为已读，否则从数据库加载更早的消息继续
            if (i == 0) {
                // The walk pages further back while the oldest loaded message is unread or fewer
                // than 500 messages have been seen; otherwise the whole conversation is marked
                // read.
                if (message.isUnread() || size < 500) {
                    List<EMMessage> moreMessages = emConversation.loadMoreMsgFromDB(message.getMsgId(), 50);
                    if (moreMessages == null || moreMessages.isEmpty()) {
                        break;
                    }
                    emMessages = moreMessages;
                    // Setting i to the batch size lets the loop's decrement continue at the newest
                    // message of the new batch.
                    i = moreMessages.size();
                    size += moreMessages.size();
                    AppLogger.getInstance().logger().i(TAG, "makeAllMsgIsRead i=0..." + size);
                } else {
                    emConversation.markAllMessagesAsRead();
                    AppLogger.getInstance().logger().i(TAG, conversationId + "=makeAllMsgIsRead >500..." + size + "=" + message.getMsgTime());
                    break;
                }
            }
        }
        EventBus.getDefault().post(new PreferenceHelper());
        // The null return only satisfies the task lambda.
        return null;
    }

    public void syncReadStatus(final String conversationId,
                               final EMConversation.EMConversationType conversationType,
                               final long msgLastReadTime) {
        AppLogger.getInstance().logger().i(TAG, "makeAllMsgIsRead..." + conversationId + "; = " + msgLastReadTime);
        final EMConversation emConversation = EMClient.getInstance().chatManager().getConversation(conversationId, conversationType);
        if (emConversation == null) {
            //没有会话则不处理
            AppLogger.getInstance().logger().i(TAG, "makeAllMsgIsRead emConversation == null");
            return;
        }
        final int unreadMsgCount = emConversation.getUnreadMsgCount();
        if (unreadMsgCount == 0) {
            return;
        }

        AsyncTaskManager.getDefault().create(
                () -> markMessagesRead(emConversation, msgLastReadTime, unreadMsgCount, conversationId)).execute();
    }
}
