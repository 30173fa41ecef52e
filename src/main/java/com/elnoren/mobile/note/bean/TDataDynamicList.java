/*
 * Read-only reply wrapper: result code, message and one TDynamicList page. The fields have getters
 * only, so they stay 0 or null unless filled from outside.
 */
package com.elnoren.mobile.note.bean;

import com.fanzhou.to.TDynamicList;

/**
 * A reply of the dynamics list: result (1 = ok), msg and one page.
 */
public class TDataDynamicList<T> {

    private int result;
    private String msg;
    private TDynamicList<T> data;

    public int getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public TDynamicList<T> getData() {
        return data;
    }
}
