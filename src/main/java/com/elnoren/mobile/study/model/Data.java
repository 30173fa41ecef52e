/*
 * Generic envelope of public result, msg and data fields, with no logic.
 */
package com.elnoren.mobile.study.model;

/**
 * A reply {result, msg, data}.
 */
public class Data<T> {

    public int result;
    public String msg;
    public T data;
}
