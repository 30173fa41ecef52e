/*
 * Holds one dynamics entry with a type number and three optional payloads, and getTitle picks
 * which payload supplies the title. The nested holders expose only their ids or address, so titles
 * are read through getTitle.
 */
package com.elnoren.mobile.group;

/**
 * One entry of a user's dynamics: a topic (type 1), a note (2), a resource (3) or a link (4).
 */
public class DynamicDataInfo {

    private int type;
    private Topic topic;
    private Note note;
    private Resource data;

    public int getType() {
        return type;
    }

    public Topic getTopic() {
        return topic;
    }

    public Note getNote() {
        return note;
    }

    public Resource getData() {
        return data;
    }

    /** The title the entry shows, whatever its type. */
    public String getTitle() {
        // Type 1 uses the topic and type 2 the note. Every other case falls back to the resource,
        // including type 1 with no topic; for example, type 1 with a null topic and a resource
        // returns the resource title. Returns null when nothing applies.
        if (type == 1 && topic != null) {
            return topic.title;
        } else if (type == 2 && note != null) {
            return note.title;
        } else if (data != null) {
            return data.resTitle;
        }
        return null;
    }

    public static class Topic {
        private long id;
        private String title;

        public long getId() {
            return id;
        }
    }

    public static class Note {
        private String cid;
        private String title;

        public String getCid() {
            return cid;
        }
    }

    public static class Resource {
        private String resUrl;
        private String resTitle;

        public String getResUrl() {
            return resUrl;
        }
    }
}
