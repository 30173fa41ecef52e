/*
 * Generic envelope with public result, msg and data fields and no logic.
 */
package com.elnoren.mobile.study.home.mainpage.bean;

/**
 * A reply {result, msg, data}.
 */
public class ResponseData<T> {

    public int result;
    public String msg;
    public T data;
}
