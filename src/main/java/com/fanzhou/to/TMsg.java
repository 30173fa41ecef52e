package com.fanzhou.to;

/**
 * A server reply {result, msg}.
 */
public class TMsg<T> {

    private int result;
    private T msg;

    public int getResult() {
        return result;
    }

    public T getMsg() {
        return msg;
    }
}
