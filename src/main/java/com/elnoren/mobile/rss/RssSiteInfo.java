/*
 * Immutable holder of one item's comma-separated uid list, stored as given with no splitting or
 * checks.
 */
package com.elnoren.mobile.rss;

/**
 * The local state of an RSS item: the uids (comma separated) of the users who read it.
 */
public class RssSiteInfo {

    private final String alreadyReadedUsers;

    public RssSiteInfo(String alreadyReadedUsers) {
        this.alreadyReadedUsers = alreadyReadedUsers;
    }

    public String getAlreadyReadedUsers() {
        return alreadyReadedUsers;
    }
}
