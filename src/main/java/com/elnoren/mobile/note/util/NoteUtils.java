/*
 * Appends a note draft as a JSON object to a JSON array, kept as one string under KEY_DRAFTS in
 * the PREFS_NAME preferences. Each call reads the whole array, adds one entry and writes it all
 * back.
 */
package com.elnoren.mobile.note.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.elnoren.mobile.attachment.Attachment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

import json.HttpJsonClient;
import prefs.SharedPrefs;

/**
 * Saves notes made outside the editor.
 */
public class NoteUtils {

    public static final String PREFS_NAME = "note_drafts";
    public static final String KEY_DRAFTS = "drafts";

    /**
     * Keeps a new note on this device until the notes part sends it, with every value given.
     */
    public static void saveNote(Context context, String folderId, int noteType, String sourceUrl, List<Attachment> attachments,
                                boolean isPublic, boolean allowComment, boolean allowForward, boolean showSource, boolean sync,
                                String title, boolean isRtf, int readLevel, String extract, String content, String tags,
                                String location, String coverUrl, String extension, int from) {
        SharedPreferences prefs = SharedPrefs.getPreferences(context, PREFS_NAME);
        // A missing key reads as an empty array; a stored value that is not a JSON array makes
        // getAsJsonArray throw.
        JsonArray drafts = JsonParser.parseString(prefs.getString(KEY_DRAFTS, "[]")).getAsJsonArray();
        JsonObject note = new JsonObject();
        note.addProperty("folderId", folderId);
        note.addProperty("type", noteType);
        note.addProperty("sourceUrl", sourceUrl);
        // Attachments are turned into a JSON tree with the shared Gson instance, so their keys
        // follow Attachment's own fields.
        note.add("attachments", HttpJsonClient.GSON.toJsonTree(attachments));
        note.addProperty("isPublic", isPublic);
        note.addProperty("allowComment", allowComment);
        note.addProperty("allowForward", allowForward);
        note.addProperty("showSource", showSource);
        note.addProperty("sync", sync);
        note.addProperty("title", title);
        note.addProperty("isRtf", isRtf);
        note.addProperty("readLevel", readLevel);
        note.addProperty("extract", extract);
        note.addProperty("content", content);
        note.addProperty("tags", tags);
        note.addProperty("location", location);
        note.addProperty("coverUrl", coverUrl);
        note.addProperty("extension", extension);
        note.addProperty("from", from);
        // Entries are only ever appended, never replaced: saving the same note twice stores two
        // drafts, and nothing here removes one.
        drafts.add(note);
        // apply updates the in-memory preferences at once and writes to disk in the background,
        // without waiting.
        prefs.edit().putString(KEY_DRAFTS, drafts.toString()).apply();
    }
}
