/*
 * Loaded people live in persons, a concurrent map that the background loader fills, while
 * waitLoadData and userLoading gate the batches. loadContacts queues ids and calls onLoadFinished,
 * which starts a batch only when none is loading and some ids wait. Another batch starts only when
 * onLoadFinished runs again after userLoading has been cleared.
 */
package com.elnoren.mobile.chat.manager;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.elnoren.study.contacts.manager.ContactsManager;
import com.fanzhou.to.TData;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import common.ExecutorFactory;
import json.HttpJsonClient;
import net.rallalin.TaskListener;

/**
 * Fills the conversation list with the people and groups it names: contact ids wait in a queue
 * and are loaded from the contacts server one batch at a time (ContactLoadTask); groups are
 * converted into rows named after their members (GroupLoadTask).
 */
public class ConversationManager {

    public final Map<String, ContactPersonInfo> persons = new ConcurrentHashMap<>();
    public final List<String> waitLoadData = new ArrayList<>();
    public boolean userLoading;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Queues the contact ids; a batch loads when no other is loading.
     */
    public void loadContacts(List<String> contactIds) {
        for (String id : contactIds) {
            // Skips ids already waiting or already loaded, so repeated calls with the same ids
            // queue each id only once.
            if (!waitLoadData.contains(id) && !persons.containsKey(id)) {
                waitLoadData.add(id);
            }
        }
        onLoadFinished(this);
    }

    public void loadGroups(MutableLiveData<List<ConversationInfo>> liveData, List<ConversationInfo> groups) {
        // Calls the task's onPostExecute directly with null, on the calling thread, instead of
        // running it as a background task.
        new GroupLoadTask(this, liveData, groups, new ArrayList<String>()).onPostExecute(null);
    }

    public static void setUserLoading(ConversationManager manager, boolean loading) {
        manager.userLoading = loading;
    }

    public static void removeWaitingContacts(ConversationManager manager, List contactIds) {
        manager.waitLoadData.removeAll(contactIds);
    }

    public static List<String> getWaitLoadData(ConversationManager manager) {
        return manager.waitLoadData;
    }

    /**
     * Starts the next waiting batch, if any.
     */
    public static void onLoadFinished(ConversationManager manager) {
        // Returns without doing anything while a batch loads or while nothing waits, so extra
        // calls start nothing.
        if (manager.userLoading || manager.waitLoadData.isEmpty()) {
            return;
        }
        // Set before the load starts, so a loadContacts call during the load only queues its ids.
        manager.userLoading = true;
        // A copy, so this method leaves waitLoadData unchanged. The batch's ids stay there until
        // removed, for example by removeWaitingContacts.
        List<String> batch = new ArrayList<>(manager.waitLoadData);
        loadPersonList(manager, batch, false, new ContactLoadTask(manager, batch));
    }

    /**
     * Rows for the groups, named after their members; uids of members not known yet are added to
     * unknownUids. persons null means the people loaded so far.
     */
    public static List<ConversationInfo> convertGroupList(ConversationManager manager, List<ConversationInfo> groups,
                                                          Map<String, ContactPersonInfo> persons, List unknownUids) {
        // Example: with persons null and manager.persons holding only A, a group with members A
        // and B is named after A alone, and B is added to unknownUids.
        Map<String, ContactPersonInfo> known = persons != null ? persons : manager.persons;
        List<ConversationInfo> rows = new ArrayList<>();
        for (ConversationInfo group : groups) {
            ConversationInfo row = new ConversationInfo();
            row.id = group.id;
            row.type = group.type;
            row.members = group.members;
            StringBuilder name = new StringBuilder();
            for (String uid : group.members) {
                ContactPersonInfo person = known.get(uid);
                if (person == null) {
                    if (!unknownUids.contains(uid)) {
                        unknownUids.add(uid);
                    }
                } else {
                    // Names of known members are joined with 、, and unknown members add nothing to
                    // the name.
                    name.append(name.length() == 0 ? "" : "、").append(person.getName());
                }
            }
            // A group's own name wins, and the built name is used only when that name is null, so
            // an empty name string stays empty.
            row.name = group.name != null ? group.name : name.toString();
            rows.add(row);
        }
        return rows;
    }

    /**
     * Loads the people in the background (all again when force is set, otherwise only unknown
     * ones); the listener gets the loaded list on the main thread, or null when none loaded.
     */
    public static void loadPersonList(ConversationManager manager, List<String> uids, boolean force, TaskListener listener) {
        ExecutorFactory.getExecutor().execute(() -> {
            List<ContactPersonInfo> loaded = new ArrayList<>();
            for (String uid : uids) {
                // Without force, people already in persons are skipped and left out of the
                // returned list.
                if (!force && manager.persons.containsKey(uid)) {
                    continue;
                }
                try {
                    TData<ContactPersonInfo> reply = HttpJsonClient.getJson(ContactsManager.USER_URL + uid,
                            new TypeToken<TData<ContactPersonInfo>>() {
                            }.getType());
                    // Only result 1 with data counts. A failed or throwing request for one uid is
                    // skipped, and the loop goes on to the next uid.
                    if (reply != null && reply.getResult() == 1 && reply.getData() != null) {
                        manager.persons.put(uid, reply.getData());
                        loaded.add(reply.getData());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Posted to the main looper. An empty result becomes null, so the listener sees
            // nothing new as null, never as an empty list.
            manager.mainHandler.post(() -> listener.onPostExecute(loaded.isEmpty() ? null : loaded));
        });
    }
}
