/*
 * Holder of a video's clarity list; the list is stored as given, not copied, and is null until
 * set.
 */
package com.elnoren.videoplayer.model;

import java.util.List;

/**
 * Where a video can be played from: one address per clarity.
 */
public class VideoAddress {

    public List<ClarityItem> carityList;

    public List<ClarityItem> getCarityList() {
        return carityList;
    }

    public void setCarityList(List<ClarityItem> carityList) {
        this.carityList = carityList;
    }
}
