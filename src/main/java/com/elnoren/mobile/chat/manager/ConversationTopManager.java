/*
 * Tracks which conversations are pinned and their order, as ConversationTopEntry records (a key
 * plus a sortValue) stored in preferences as a JSON array. The constructor loads entries on a
 * background thread, and addTop, removeTop, applyTops and saveTops load first while topsLoaded is
 * still false. applyTops writes a top value onto each conversation: -2 when it cannot be pinned,
 * -1 when unpinned, otherwise its stored sortValue, where a higher value means nearer the top.
 * pendingTypes, derived from a stored init version, pins the listed types once. Storage is keyed
 * per user, with a global copy and an older ID-only list as fallbacks.
 */
package com.elnoren.mobile.chat.manager;

import android.content.Context;
import android.text.TextUtils;

import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.study.account.AccountManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.EMClient;

import java.util.ArrayList;
import java.util.List;

import base.BaseManager;

import json.HttpJsonClient;

import app.media.PreferenceStore;

/*
* 会话置顶管理
* */
public class ConversationTopManager extends BaseManager {
    public static final String TOP_KEY = "sp_conversation_top";
    public static final String TOPS_KEY = "sp_conversation_tops";
    public static final String TOP_INIT_KEY = "sp_conversation_top_init";
    /**
     * Static list built by initPendingTypes; applyTop removes each type once it has been handled,
     * so the forced pin happens only once per type.
     */
    public static List<Integer> pendingTypes;
    public static ConversationTopManager instance;
    // 置顶初始化的版本号
    public static final int INIT_VERSION = 3;
    /**
     * Replaced wholesale by loadTopsFromPrefs and resetTops; the other methods edit it in place.
     */
    public List<ConversationTopEntry> tops = new ArrayList<>();
    /**
     * Set true only when the per-user read completes without an exception, so a failed account
     * lookup leaves it false and later calls try loading again.
     */
    public boolean topsLoaded = false;

    public ConversationTopManager(Context context) {
        super(context);
        // loadTopsFromPrefs is synchronized, so this background load and the other synchronized
        // methods never run at the same time; canWrite true lets data migrated from the old ID
        // list be saved.
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadTopsFromPrefs(true);
            }
        }).start();
    }

    public static ConversationTopManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConversationTopManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 会话置顶
     *
     * @param conversation 会话
     */
    public synchronized int addTop(ConversationInfo conversation) {
        if (!topsLoaded) {
            loadTops();
        }
        String conversationId = getConversationKey(conversation);
        //已置顶，无需重复添加
        if (containsId(conversationId)) {
            return 1;
        }

        ConversationTopEntry topEntry = new ConversationTopEntry();
        topEntry.setId(conversationId);
        // Placing the entry above every existing one pins it at the very top, e.g. existing values
        // 0, 3 and 5 give the new entry 6.
        topEntry.setSortValue(maxSortValue() + 1);

        tops.add(topEntry);
        conversation.setTop(topEntry.getSortValue());
        saveTops();
        return topEntry.getSortValue();
    }

    /**
     * 取消置顶
     *
     * @param conversation 会话
     */
    public synchronized void removeTop(ConversationInfo conversation) {
        if (!topsLoaded) {
            loadTops();
        }
        // Cleared before the lookup, so the conversation reads as unpinned even when no stored
        // entry matches.
        conversation.setTop(-1);
        String conversationId = getConversationKey(conversation);
        // findTop returns null for types 3 and 26, so entries with those keys are never removed
        // here.
        ConversationTopEntry topEntry = findTop(conversation);
        if (topEntry != null) {
            tops.remove(topEntry);
            saveTops();
        }
    }

    public final boolean containsId(String id) {
        for (ConversationTopEntry top : tops) {
            if (TextUtils.equals(id, top.getId())) {
                return true;
            }
        }
        return false;
    }

    // 兼容只存了id的老版本数据
    public final void importIds(List<String> ids) {
        // Imported entries keep the default sortValue 0 and are appended without checking for IDs
        // already present.
        if (ids == null || ids.isEmpty()) return;
        for (String id : ids) {
            if (TextUtils.isEmpty(id)) continue;
            ConversationTopEntry topEntry = new ConversationTopEntry();
            topEntry.setId(id);
            tops.add(topEntry);
        }
    }

    public final List<ConversationTopEntry> parseTops(String unparsedTops) {
        if (TextUtils.isEmpty(unparsedTops)) {
            return null;
        }

        // JsonParser throws on malformed text or a non-array value; array items without an id are
        // dropped.
        JsonArray jsonArray = new JsonParser().parse(unparsedTops)
                .getAsJsonArray();
        List<ConversationTopEntry> entries = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            ConversationTopEntry entry = ConversationTopEntry.fromJson(jsonArray.get(i).getAsJsonObject());
            if (entry != null && !TextUtils.isEmpty(entry.getId())) {
                entries.add(entry);
            }
        }
        return entries;
    }

    public final String toJson(List<ConversationTopEntry> tops) {
        // An empty list serializes to null rather than "[]".
        if (tops == null || tops.isEmpty()) {
            return null;
        }
        JsonArray jsonArray = new JsonArray();
        for (ConversationTopEntry top : tops) {
            jsonArray.add(top.toJsonObject());
        }
        return jsonArray.toString();
    }

    /**
     * 获取会话的置顶key
     *
     * @param conversationInfo 传入的聊天
     * @return 传入聊天的置顶key
     */
    public String getConversationKey(ConversationInfo conversationInfo) {
        int type = conversationInfo.getType();
        // Type 21 keys carry both type and ID, e.g. "type_21_abc", while other types use the bare
        // ID, or "type_5" for a type 5 conversation with an empty ID.
        if (type == 21) {
            return "type_" + type + "_" + conversationInfo.getId();
        } else {
            if (!TextUtils.isEmpty(conversationInfo.getId())) {
                return conversationInfo.getId();
            }
            return "type_" + type;
        }
    }

    public final int maxSortValue() {
        // Starting at 0 means the first pin on an empty list gets 1.
        int max = 0;
        for (ConversationTopEntry top : tops) {
            if (max < top.getSortValue()) {
                max = top.getSortValue();
            }
        }
        return max;
    }

    /**
     * 消息置顶值，不存在则返回null
     */
    public ConversationTopEntry findTop(ConversationInfo conversation) {
        // Types 3 and 26 never report an entry, so getTopValue gives -1 for them even if a
        // matching key is stored.
        if (conversation.getType() == 3
                || conversation.getType() == 26) {
            return null;
        }

        String conversationId = getConversationKey(conversation);
        for (ConversationTopEntry top : tops) {
            if (TextUtils.equals(top.getId(), conversationId)) {
                return top;
            }
        }
        return null;
    }

    /**
     * 消息置顶值，-1表示未置顶
     */
    public int getTopValue(ConversationInfo conversation) {
        ConversationTopEntry topEntry = findTop(conversation);
        if (topEntry == null) {
            return -1;
        } else {
            return topEntry.getSortValue();
        }
    }

    public final void initPendingTypes(int initValue) {
        // At or above INIT_VERSION nothing is pending and pendingTypes is left unchanged; version
        // 0 or 1 gives [23], version 2 gives an empty list.
        if (initValue >= INIT_VERSION) {
            return;
        }

        pendingTypes = new ArrayList<>();
        if (initValue < 2) {
            pendingTypes.add(23);
        }
    }

    /**
     * 应用单次的置顶设置，1. 不支持置顶；2. 默认置顶，一次性，然后不再置顶
     *
     * @param conversation 会话
     */
    public synchronized void applyTop(ConversationInfo conversation) {
        // -2 is kept apart from -1 so callers can tell "cannot be pinned" from "not pinned".
        if (!canBeTopped(conversation)) {
            conversation.setTop(-2);
            return;
        }

        int value = getTopValue(conversation);
        if (pendingTypes != null) {
            for (int i = 0; i < pendingTypes.size(); i++) {
                // The Integer from the list is unboxed for this comparison with the int type.
                if (pendingTypes.get(i) == conversation.getType()) {
                    if (value <= 0) {
                        //该置顶目前没有值
                        value = addTop(conversation);
                    }
                    // remove(int) removes by index, and the break right after keeps the shifted
                    // indices from mattering.
                    pendingTypes.remove(i);
                    try {
                        String userId = EMClient.getInstance().getCurrentUser();
                        // This key uses the chat SDK's current user, while loadTopsFromPrefs
                        // builds it from the account puid.
                        PreferenceStore.putInt(mContext, TOP_INIT_KEY + "_" + userId, INIT_VERSION);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
        conversation.setTop(value);
    }

    public synchronized void applyTops(List<ConversationInfo> conversations) {
        if (!topsLoaded) {
            // Loading once before the loop lets each applyTop lookup see the stored entries.
            loadTops();
        }
        for (int i = 0; i < conversations.size(); i++) {
            ConversationInfo conversationInfo = conversations.get(i);
            applyTop(conversationInfo);
        }
    }

    public void loadTops() {
        loadTopsFromPrefs(false);
    }

    /**
     * Reads in order: the per-user JSON, the global JSON copy, then the old ID-only list under
     * TOP_KEY, which is converted and saved only when canWrite is true.
     */
    public synchronized void loadTopsFromPrefs(boolean canWrite) {
        String unparsedTops = null;
        String userId = null;
        try {
            userId = AccountManager.getInstance().getAccount().getPuid();
            unparsedTops = PreferenceStore.getString(mContext, TOPS_KEY + "_" + userId, "");
            topsLoaded = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the account lookup threw, unparsedTops is still null and the global copy is used.
        if (TextUtils.isEmpty(unparsedTops)) {
            unparsedTops = PreferenceStore.getString(mContext, TOPS_KEY, "");
        }
        if (TextUtils.isEmpty(unparsedTops)) {
            //加载之前的置顶信息
            String tempTopStr = PreferenceStore.getString(mContext, TOP_KEY, "");
            if (!TextUtils.isEmpty(tempTopStr)) {
                TypeToken<ArrayList<String>> tokenNotes = new TypeToken<ArrayList<String>>() {
                };
                // Imported entries are appended to the current list rather than replacing it.
                importIds(HttpJsonClient.fromJson(tempTopStr, tokenNotes.getType()));
                if (canWrite) {
                    saveTops();
                }
            }
        } else {
            tops = parseTops(unparsedTops);
        }

        // When the account lookup failed, userId is null and the key ends in "_null".
        int ver = PreferenceStore.getInt(mContext, TOP_INIT_KEY + "_" + userId, 0);
        //兼容老版本
        if (ver == 0) {
            // Falls back to the global init version and copies it to the per-user key when a user
            // ID is known, so the next load finds it there.
            ver = PreferenceStore.getInt(mContext, TOP_INIT_KEY, 0);
            if (ver > 0 && !TextUtils.isEmpty(userId)) {
                PreferenceStore.putInt(mContext, TOP_INIT_KEY + "_" + userId, ver);
            }
        }

        initPendingTypes(ver);
    }

    /**
     * 使用会话列表排序，生成tops
     *
     * @param conversations 会话列表
     */
    public synchronized void resetTops(List<ConversationInfo> conversations) {
        if (conversations == null || conversations.isEmpty()) {
            return;
        }
        List<ConversationTopEntry> newTops = new ArrayList<>();
        int size = conversations.size();
        // The first conversation gets the highest value, e.g. three conversations get 2, 1 and 0;
        // every listed conversation becomes pinned and earlier entries are discarded.
        for (int i = 0; i < conversations.size(); i++) {
            ConversationInfo conversation = conversations.get(i);
            String top = getConversationKey(conversation);
            ConversationTopEntry entry = new ConversationTopEntry();
            entry.setId(top);
            entry.setSortValue(size - 1 - i);
            newTops.add(entry);
        }
        tops = newTops;
        saveTops();
    }

    public final synchronized void saveTops() {
        // Serialized before any load; if loading succeeds below, the JSON is rebuilt from the list
        // as loaded.
        String unparsedTops = toJson(tops);
        try {
            // 尚未加载当前用户的置顶数据时先尝试加载
            if (!topsLoaded) {
                loadTops();
                if (topsLoaded) {
                    unparsedTops = toJson(tops);
                }
            }
            // The per-user key is written only after a successful load, while the global copy
            // below is written in every case.
            if (topsLoaded) {
                String userId = AccountManager.getInstance().getAccount().getPuid();
                PreferenceStore.putString(mContext, TOPS_KEY + "_" + userId, unparsedTops);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 同时保存一份全局的置顶数据
        PreferenceStore.putString(mContext, TOPS_KEY, unparsedTops);
    }

    /**
     * 该种聊天是否可以置顶
     *
     * @param conversationInfo 需要查验的聊天
     */
    public boolean canBeTopped(ConversationInfo conversationInfo) {
        String conversationId = getConversationKey(conversationInfo);
        // Rejects an empty key or "0" and types 16, 17 and 8.
        return !TextUtils.isEmpty(conversationId) && !"0".equals(conversationId) &&
                conversationInfo.getType() != 16 &&
                conversationInfo.getType() != 17 &&
                conversationInfo.getType() != 8;
    }

    public static class ConversationTopEntry {
        public String id;
        public int sortValue;

        /**
         * Reads id and an optional sortValue by hand; a missing id or a conversion error falls
         * through to Gson's reflective mapping, whose result may lack an id and is then dropped by
         * parseTops.
         */
        public static ConversationTopEntry fromJson(JsonObject json) {
            JsonElement element = json.get("id");
            if (element != null) {
                try {
                    ConversationTopEntry entry = new ConversationTopEntry();
                    entry.setId(element.getAsString());
                    // 旧数据中可能没有 sortValue
                    element = json.get("sortValue");
                    if (element != null) {
                        entry.setSortValue(element.getAsInt());
                    }
                    return entry;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return HttpJsonClient.GSON.fromJson(json, ConversationTopEntry.class);
        }

        public String getId() {
            return id;
        }

        public int getSortValue() {
            return sortValue;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setSortValue(int sortValue) {
            this.sortValue = sortValue;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ConversationTopEntry entry = (ConversationTopEntry) o;

            return id != null ? id.equals(entry.id) : entry.id == null;
        }

        public JsonObject toJsonObject() {
            // Adding id and sortValue explicitly puts both keys in the output however GSON is
            // configured to treat nulls.
            JsonObject doc = (JsonObject) HttpJsonClient.GSON.toJsonTree(this);
            doc.addProperty("id", this.id);
            doc.addProperty("sortValue", this.sortValue);
            return doc;
        }

        @Override
        public int hashCode() {
            return id != null ? id.hashCode() : 0;
        }
    }
}
