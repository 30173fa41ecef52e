package com.fanzhou.to;

import java.util.List;

/**
 * A server reply with a list: result 1 on success, with data, or errorMsg; jsonData is the raw
 * reply.
 */
public class TDataList<T> {

    public int result;
    public List<T> data;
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
}
