package com.elnoren.library.async2;

/**
 * The outcome of background work: its data, or the error it threw.
 */
public class CallData<T> {
    public T data;
    public Throwable error;

    public T getData() {
        return data;
    }
}
