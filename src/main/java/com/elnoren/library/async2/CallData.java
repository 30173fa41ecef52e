/*
 * Both fields are public and start null, and nothing stops both data and error from being set.
 */
package com.elnoren.library.async2;

/**
 * The outcome of a background task: its data, or the error it ended with.
 */
public class CallData<T> {
    public T data;

    public Throwable error;

    public T getData() {
        return data;
    }
}
