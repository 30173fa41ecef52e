/*
 * Envelope with only a result code and a data payload of type T, and no error text.
 */
package com.fanzhou.to;

/**
 * A server reply: {"result":1,"data":...}; result 2 means unchanged.
 */
public class TMsgList2<T> {

    public int result;
    public T data;

    public int getResult() {
        return result;
    }

    public T getData() {
        return data;
    }
}
