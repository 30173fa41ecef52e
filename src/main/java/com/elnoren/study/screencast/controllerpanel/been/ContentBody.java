/*
 * Holds one audio-control command and turns it into a JSON object. The opt code decides which
 * extra field is written: urls are sent only for START, and a time only for DRAG.
 */
package com.elnoren.study.screencast.controllerpanel.been;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContentBody implements Serializable {
    public enum Type {
        /**
         * AUDIO carries 4, which is the default type of every new body.
         */
        AUDIO(4);
        public int value;

        Type(int value) {
            this.value = value;
        }
    }

    public enum OptType {
        /**
         * Opt values are compared against these ordinals, so reordering the constants changes the
         * codes that are sent.
         */
        CLOSE, START, PLAY_PAUSE, DRAG, ADDVOLUME, DECVOLUME
    }

    private int type = Type.AUDIO.value;//type=4接受音频
    private long time;
    private List<String> urls;
    private int opt;

    public ContentBody(int opt) {
        this.opt = opt;
    }

    public int getOpt() {
        return opt;
    }

    public long getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public List<String> getUrls() {
        return urls;
    }


    public void setOpt(int opt) {
        this.opt = opt;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
            jsonObject.put("opt", opt);
            // For example, opt 1 (START) adds a urls array and opt 3 (DRAG) adds time, while other
            // codes send only type and opt.
            if (opt == OptType.START.ordinal()) {
                jsonObject.put("urls", new JSONArray(urls));
            } else if (opt == OptType.DRAG.ordinal()) {
                jsonObject.put("time", time);
            }
        } catch (Exception e) {
            // A failed put is printed, and the partly filled object is still returned.
            e.printStackTrace();
        }
        return jsonObject;
    }
}
