/*
 * Mutable holder filled by LoaderHelper and DataLoader: rawData gets the body text, while status,
 * message and data are set by parsing or error handling elsewhere. status keeps its default of 0
 * until something sets it, and callers read 0 as failure.
 */
package com.fanzhou.loader;

/**
 * The outcome of a request: the raw body and what DataParser read from it.
 */
public class Result<T> {

    public int status;
    public String message;
    public String rawData;
    public T data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getRawData() {
        return rawData;
    }

    public void setRawData(String rawData) {
        this.rawData = rawData;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
