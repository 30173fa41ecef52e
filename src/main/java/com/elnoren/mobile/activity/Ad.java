/*
 * Plain data read through getters, where getAdType returns the type field. expire is a long and
 * imgs a list of strings; they stay 0 and null until filled.
 */
package com.elnoren.mobile.activity;

import java.util.List;

/**
 * One splash promotion of the app config. type 0 links a web page, 1 a group topic, 2 a note.
 */
public class Ad {

    public int type;
    public String title;
    public String link;
    public String groupId;
    public String topicId;
    public String noteUid;
    public String noteCid;
    public List<String> imgs;
    public long expire;

    public int getAdType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getTopicId() {
        return topicId;
    }

    public String getNoteUid() {
        return noteUid;
    }

    public String getNoteCid() {
        return noteCid;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public long getExpire() {
        return expire;
    }
}
