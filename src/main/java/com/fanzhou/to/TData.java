package com.fanzhou.to;

/**
 * A server reply {result, data, errorMsg}; json keeps the raw text it was parsed from.
 */
public class TData<T> {

    private int result;
    private T data;
    private String errorMsg;
    private transient String json;

    public int getResult() {
        return result;
    }

    public T getData() {
        return data;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setJson(String json) {
        this.json = json;
    }
}
