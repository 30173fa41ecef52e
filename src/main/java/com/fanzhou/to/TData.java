package com.fanzhou.to;

/**
 * A server reply: {"result":1,"data":...} or a result other than 1 with errorMsg.
 */
public class TData<T> {

    public int result;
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
}
