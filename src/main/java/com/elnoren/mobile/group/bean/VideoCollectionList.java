/*
 * Holds one page's entries in list plus two paging fields. Nothing here checks them, so a null
 * list or any lastPage value passes through.
 */
package com.elnoren.mobile.group.bean;

import java.util.List;

/**
 * A page of video collections; lastValue asks for the next page, lastPage 1 marks the last.
 */
public class VideoCollectionList {

    public int lastPage;
    public long lastValue;
    public List<VideoCollectionData> list;

    public int getLastPage() {
        return lastPage;
    }

    public long getLastValue() {
        return lastValue;
    }

    public List<VideoCollectionData> getList() {
        return list;
    }
}
