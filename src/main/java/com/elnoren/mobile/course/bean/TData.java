/*
 * Generic wrapper, so one class serves every reply shape; result and data have getters, while msg
 * is read as a public field.
 */
package com.elnoren.mobile.course.bean;

/**
 * The server envelope: result 1 is success, msg the message, data the payload.
 */
public class TData<T> {

    public int result;
    public String msg;
    public T data;

    public int getResult() {
        return result;
    }

    public T getData() {
        return data;
    }
}
