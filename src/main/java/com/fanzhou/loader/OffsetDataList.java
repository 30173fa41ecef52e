/*
 * Pairs a reply's numeric result code with its OffsetData page, both read through plain getters.
 */
package com.fanzhou.loader;

/**
 * A server reply whose data is an offset page.
 */
public class OffsetDataList<T> {

    public int result;
    public OffsetData<T> data;

    public int getResult() {
        return result;
    }

    public OffsetData<T> getData() {
        return data;
    }
}
