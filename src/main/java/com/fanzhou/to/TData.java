/*
 * Generic reply envelope with a result code, two message texts and a payload of type T.
 */
package com.fanzhou.to;

/**
 * A server reply: result 1 on success, with its data, or an error message.
 */
public class TData<T> {
    public int result;

    public String msg;

    public String errorMsg;

    public T data;

    public int getResult() {
        return result;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public T getData() {
        return data;
    }

    /**
     * Transient, so serialization skips it; it holds only text set through setJson.
     */
    private transient String json;

    public void setJson(String json) {
        this.json = json;
    }
}
