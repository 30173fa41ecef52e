/*
 * A generic reply wrapper with private fields and getters. Only msg and rawData have setters;
 * PersonViewModel uses setMsg to build a failure whose result stays 0.
 */
package com.elnoren.mobile.main.branch.model;

/**
 * A server reply: result 1 on success, its data, a message and the raw text.
 */
public class ResponseResult<T> {

    private int result;
    private T data;
    private String msg;
    private String rawData;

    public int getResult() {
        return result;
    }

    public T getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getRawData() {
        return rawData;
    }

    public void setRawData(String rawData) {
        this.rawData = rawData;
    }
}
