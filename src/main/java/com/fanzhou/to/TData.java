package com.fanzhou.to;

/**
 * A server reply: result (1 = success), its data, and the error message otherwise.
 */
public class TData<T> {

    public int result;
    public T data;
    public String errorMsg;

    public int getResult() {
        return result;
    }

    public T getData() {
        return data;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
