/*
 * Holds a chat course card's type, logo and titles, plus a raw JSON string of live parameters that
 * is parsed only when asked for.
 */
package com.elnoren.mobile.attachment.model;

import json.HttpJsonClient;

/**
 * A course or live broadcast attached to a chat message (type 4 is a live one).
 */
public class AttChatCourse {

    public int type;
    public String logo;
    public String title;
    public String subTitle;
    public String liveParams;

    public int getType() {
        return type;
    }

    public String getLogo() {
        return logo;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    /**
     * The live broadcast's parameters (JSON) as the given class, or null.
     */
    public <T> T getLiveParams(Class<T> type) {
        // Parses on every call and returns a new object each time; a null string gives null
        // without calling the parser.
        return liveParams == null ? null : HttpJsonClient.fromJson(liveParams, type);
    }
}
