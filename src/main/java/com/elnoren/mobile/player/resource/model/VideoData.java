/*
 * Public fields with no logic; clarityList stays null unless something fills it, so readers must
 * check it.
 */
package com.elnoren.mobile.player.resource.model;

import com.elnoren.videoplayer.model.ClarityItem;

import java.util.List;

/**
 * A video's details from the server: its name, length (ms) and addresses.
 */
public class VideoData {

    public String name;
    public long duration;
    public List<ClarityItem> clarityList;
}
