/*
 * Plain envelope read through getters. result defaults to 0, so an unset result does not count as
 * success. errorMsg is a separate field from msg.
 */
package com.elnoren.library.data;

/**
 * The server's usual envelope: result 1 means success, data holds the payload.
 */
public class DataModel<T> {

    public int result;
    public String msg;
    public T data;

    public int getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public String errorMsg;

    public String getErrorMsg() {
        return errorMsg;
    }
}
