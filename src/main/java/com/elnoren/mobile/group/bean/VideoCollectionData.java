/*
 * Holds a video collection's title and uuid. VideoCollectionAdapter shows the title in each row.
 */
package com.elnoren.mobile.group.bean;

/**
 * A video collection of a group.
 */
public class VideoCollectionData {

    public String title;
    public String uuid;

    public String getTitle() {
        return title;
    }

    public String getUuid() {
        return uuid;
    }
}
