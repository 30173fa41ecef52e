/*
 * Plain holder of a video's id, the user's puid, its name and its address. puid has only a getter,
 * so it is set through the public field.
 */
package com.elnoren.videoplayer.model;

/**
 * A video the player plays for a user; id and puid key its play record.
 */
public class VideoItem {

    public String id;
    public String puid;
    public String name;
    /**
     * May be null, so a caller picking a clarity must check both the address and its list.
     */
    public VideoAddress address;

    public String getId() {
        return id;
    }

    public String getPuid() {
        return puid;
    }

    public String getName() {
        return name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public VideoAddress getAddress() {
        return address;
    }

    public void setAddress(VideoAddress address) {
        this.address = address;
    }
}
