/*
 * Paged-list reply envelope whose data is a TList of items plus the cursor. Setters on result,
 * errorMsg and jsonData let code fill in a reply by hand, raw text included.
 */
package com.fanzhou.to;

/**
 * A server reply with a page of a list: result 1 on success, with data (the page and the next
 * page's cursor), or errorMsg; jsonData is the raw reply.
 */
public class TDataList<T> {
    public int result;

    public TList<T> data;

    public String errorMsg;

    public String jsonData;

    public void setResult(int result) {
        this.result = result;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    public int getResult() {
        return result;
    }

    public TList<T> getData() {
        return data;
    }
}
