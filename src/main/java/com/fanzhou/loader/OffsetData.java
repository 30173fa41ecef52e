/*
 * Holds the items of one offset-based page as read from a reply.
 */
package com.fanzhou.loader;

import java.util.List;

/**
 * One offset page of a list.
 */
public class OffsetData<T> {

    public List<T> list;

    public List<T> getList() {
        return list;
    }
}
