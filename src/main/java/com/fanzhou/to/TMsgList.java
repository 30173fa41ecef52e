package com.fanzhou.to;

import java.util.List;

/**
 * A server reply whose msg is a list.
 */
public class TMsgList<T> {

    public int result;
    public List<T> msg;

    public int getResult() {
        return result;
    }

    public List<T> getMsg() {
        return msg;
    }
}
