/*
 * Keeps a persisted list of conversation IDs that should show a red point, read once from a JSON
 * string in preferences when the single instance is built. addConversation and removeConversation
 * write only when the list actually changes, and save rewrites the whole list as JSON under one
 * preference key. getInstance builds the instance from the application context with double-checked
 * locking on the class.
 */
package com.elnoren.mobile.chat.manager;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.reflect.TypeToken;

import base.BaseManager;

import json.HttpJsonClient;

import app.media.PreferenceStore;

public class ConversationRedPointManager extends BaseManager {
    public static final String CONVERSATION_RED_POINT_KEY = "CONVERSATION_RED_POINT";
    public static volatile ConversationRedPointManager instance;

    public List<String> conversationIds;

    public ConversationRedPointManager(Context context) {
        super(context);

        // An absent key gives the empty default, so parsing is skipped and the fallback below
        // supplies an empty list.
        String conversationIdsStr = PreferenceStore.getString(context, CONVERSATION_RED_POINT_KEY, "");
        if (!TextUtils.isEmpty(conversationIdsStr)) {
            TypeToken<ArrayList<String>> tokenNotes = new TypeToken<ArrayList<String>>() {
            };
            conversationIds = HttpJsonClient.fromJson(conversationIdsStr, tokenNotes.getType());
        }
        // conversationIds不可能为空
        if (conversationIds == null) {
            conversationIds = new ArrayList<>();
        }
    }

    public static ConversationRedPointManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ConversationRedPointManager.class) {
                if (instance == null) {
                    // The application context is held rather than the caller's context, so the
                    // long-lived instance does not keep a short-lived Context alive.
                    instance = new ConversationRedPointManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void addConversation(String conversationId) {
        // The contains check keeps the list free of duplicate IDs and avoids a write when nothing
        // changes.
        if (!conversationIds.contains(conversationId)) {
            conversationIds.add(conversationId);
            save();
        }
    }

    public void removeConversation(String conversationId) {
        // remove returns true only when the ID was present, so an unknown ID causes no write.
        if (conversationIds.remove(conversationId)) {
            save();
        }
    }

    public boolean hasConversation(String conversationId) {
        // A null or empty ID returns false without scanning the list.
        if (conversationIds == null || TextUtils.isEmpty(conversationId)) {
            return false;
        }
        return conversationIds.contains(conversationId);
    }

    public void save() {
        String conversationIdsStr = HttpJsonClient.toJson(conversationIds);
        PreferenceStore.putString(mContext, CONVERSATION_RED_POINT_KEY, conversationIdsStr);
    }

}
