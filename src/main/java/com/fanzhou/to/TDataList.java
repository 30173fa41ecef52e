package com.fanzhou.to;

/**
 * A server reply whose data is a page of a list.
 */
public class TDataList<T> {

    public int result;
    public TList<T> data;

    public int getResult() {
        return result;
    }

    public TList<T> getData() {
        return data;
    }
}
