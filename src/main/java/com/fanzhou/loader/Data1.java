/*
 * Generic reply holder with public fields; result starts at 0, and msg and data start null.
 */
package com.fanzhou.loader;

/**
 * A reply {result, msg, data}.
 */
public class Data1<T> {

    public int result;
    public String msg;
    public T data;
}
