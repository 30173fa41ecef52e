/*
 * Holds one shared, reference-counted manager for a group's topic folder tree. getInstance creates
 * the instance if needed and counts a user, and release removes one; when the count reaches zero
 * the instance is dropped, so a later getInstance starts with an empty root. loadTopicFolders
 * fetches the folder list inside ThreadUtils.execute, puts it under a fresh root and links every
 * child to its parent. It then posts the outcome to the main thread, where rootFolder is replaced
 * only on success. saveFolder and notifyFolderChanged let screens keep and announce their edits.
 */
package com.elnoren.mobile.group.topic;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.TopicFolder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import common.ThreadUtils;
import json.HttpJsonClient;
import util.HttpUtils;

/**
 * A group's topic folders: loads the folder tree under a root (id 0) and keeps it. Each
 * getInstance is paired with a release; the last release drops the manager and its folders.
 */
public class TopicManager {

    private static TopicManager instance;
    /**
     * Count of getInstance calls not yet matched by release. Example: two getInstance calls then
     * two releases take it 2, 1, 0, and the second release clears the instance.
     */
    private static int users;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TopicFolder rootFolder = new TopicFolder();

    public static synchronized TopicManager getInstance() {
        if (instance == null) {
            instance = new TopicManager();
        }
        users++;
        return instance;
    }

    public synchronized void release() {
        // Extra releases are clamped, so the count never goes below zero. The release that reaches
        // zero clears the instance even if a caller still holds a reference to it.
        if (--users <= 0) {
            users = 0;
            instance = null;
        }
    }

    public TopicFolder getRootFolder() {
        return rootFolder;
    }

    /**
     * Loads the folders of the group from url ({"result":1,"data":[folders]}, children in
     * "folders") under a new root; the listener hears on the main thread.
     */
    public void loadTopicFolders(Context context, Group group, String url, FolderLoadListener listener) {
        listener.onLoadStart();
        ThreadUtils.execute(() -> {
            TopicFolder root = new TopicFolder();
            String message = null;
            try {
                // url must already carry a query string, as buildFolderListUrl's "folders?page=1"
                // does, because the group id is added with '&'.
                JsonObject json = JsonParser.parseString(HttpUtils.get(url + "&circleId=" + group.getId())).getAsJsonObject();
                // A reply with no "result" field throws inside this try and ends in the failure
                // branch.
                if (json.get("result").getAsInt() == 1) {
                    List<TopicFolder> folders = HttpJsonClient.GSON.fromJson(json.get("data"),
                            new TypeToken<ArrayList<TopicFolder>>() {
                            }.getType());
                    // A null or absent "data" array gives an empty list rather than null, so
                    // linkParents and callers can always iterate.
                    root.setFolders(folders == null ? new ArrayList<>() : folders);
                    linkParents(root);
                } else {
                    // A rejected reply without "msg" still yields "", which is non-null; only a
                    // non-null message decides failure below.
                    message = json.has("msg") ? json.get("msg").getAsString() : "";
                }
            } catch (RuntimeException e) {
                // String.valueOf keeps the failure path even for an exception without a message:
                // error becomes the text "null", never null itself.
                message = String.valueOf(e.getMessage());
            }
            final String error = message;
            // The listener and rootFolder are touched only on the main looper. On failure the
            // previous rootFolder stays, and the listener gets the root as far as it was built,
            // often with no folders.
            mainHandler.post(() -> {
                if (error == null) {
                    rootFolder = root;
                    listener.onLoadSuccess(root);
                } else {
                    listener.onLoadFailure(root, error);
                }
            });
        });
    }

    /**
     * Walks the tree depth first and sets each child's parent to the folder that lists it; a null
     * folder list ends that branch.
     */
    private static void linkParents(TopicFolder folder) {
        if (folder.getFolders() == null) {
            return;
        }
        for (TopicFolder child : folder.getFolders()) {
            child.setParentFolder(folder);
            linkParents(child);
        }
    }

    /**
     * Keeps a changed folder in the tree: a folder of the root level becomes the root's copy.
     */
    public void saveFolder(TopicFolder folder) {
        // Only a folder whose id is 0 replaces the root; any other folder is left as the caller
        // changed it.
        if (folder.getId() == 0) {
            rootFolder = folder;
        }
    }

    /**
     * Tells the app's screens (EventBus) that the folder changed.
     */
    public void notifyFolderChanged(TopicFolder folder) {
        EventBus.getDefault().post(folder);
    }

    public interface FolderLoadListener {
        void onLoadStart();

        void onLoadSuccess(TopicFolder folder);

        void onLoadFailure(TopicFolder folder, String desc);
    }

    public interface FolderOperationListener {
        void onFailure(String desc);

        void onComplete(TopicFolder folder, String desc);

        void onStart();
    }
}
