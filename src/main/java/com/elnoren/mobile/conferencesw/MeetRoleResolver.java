/*
 * Keeps one static concurrent map from uid to role, shared by all callers.
 */
package com.elnoren.mobile.conferencesw;

import com.elnoren.mobile.conferencesw.bean.MeetRole;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The roles the meeting assigned, by participant uid.
 */
public class MeetRoleResolver {

    public static final Map<Integer, MeetRole> roles = new ConcurrentHashMap<>();

    /**
     * The participant's role, or null while the meeting has named none.
     */
    public static MeetRole resolveRole(int uid) {
        // The int uid is boxed for the lookup, and an unknown uid gives null.
        return roles.get(uid);
    }
}
