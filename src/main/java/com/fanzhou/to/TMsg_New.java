/*
 * Paged reply envelope that is not a TMsg subclass. It carries a result code, error text, payload
 * msg, a long lastGetTime and a PagesOffset cursor, all read through getters.
 */
package com.fanzhou.to;

/**
 * A paged server reply: msg, the server time and the cursor of the next page.
 */
public class TMsg_New<T> {

    public int result;
    public String errorMsg;
    public T msg;
    public long lastGetTime;
    public PagesOffset pagesOffset;

    public int getResult() {
        return result;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public T getMsg() {
        return msg;
    }

    public long getLastGetTime() {
        return lastGetTime;
    }

    public PagesOffset getPagesOffset() {
        return pagesOffset;
    }
}
