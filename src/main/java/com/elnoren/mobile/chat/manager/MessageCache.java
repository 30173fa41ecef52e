/*
 * Keeps a few recent EMMessages per conversation in a BaseCache keyed by conversation id.
 * getInstance lazily creates one shared cache, passing 200 and 180 to BaseCache. addMessage finds
 * or creates the conversation's entry and appends the message to it.
 */
package com.elnoren.mobile.chat.manager;

import com.hyphenate.chat.EMMessage;

import cache.BaseCache;
import common.ExecutorFactory;

import java.util.LinkedList;
import java.util.concurrent.Executor;

public class MessageCache extends BaseCache<String, MessageCache.ConversationMessages> {

    public Executor executor = ExecutorFactory.getExecutor();
    public static MessageCache instance;

    public static MessageCache getInstance(){
        if(instance==null){
            instance=new MessageCache(200,180);
        }
        return instance;
    }

    public MessageCache(int maxCacheSize, int cacheSize) {
        super(maxCacheSize, cacheSize);
    }


    public void addMessage(EMMessage message){
        String conversationId = message.conversationId();
        ConversationMessages conversationMessages = get(conversationId);
        if(conversationMessages==null){
            conversationMessages=new ConversationMessages();
            put(conversationId,conversationMessages);
        }
        conversationMessages.add(message);
    }


    public class ConversationMessages{
        public LinkedList<EMMessage> messages=new LinkedList<>();
        public long lastUpdateTime=0;
        public void add(EMMessage message){
            long now = System.currentTimeMillis();
            // A gap of more than 10000 ms since the last add drops the older messages; the first
            // add skips this because lastUpdateTime starts at 0.
            if ((now - lastUpdateTime > 10000) && (lastUpdateTime > 0)) {
                messages.clear();
            }
            // The oldest message goes only above 10, so the list peaks at 11: at size 10 the add
            // makes 11, and at 11 one is removed and the add restores 11.
            if (messages.size() > 10) {
                messages.remove(0);
            }
            messages.add(message);
            lastUpdateTime = System.currentTimeMillis();
        }

        public void clear(){
            messages.clear();
        }

        public LinkedList<EMMessage> getMessages() {
            return messages;
        }
    }
}
