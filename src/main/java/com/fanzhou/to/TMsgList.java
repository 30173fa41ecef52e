/*
 * Reply envelope whose msg is a list of T. Its setters let code set the result and error text
 * without parsing a reply.
 */
package com.fanzhou.to;

import java.util.List;

/**
 * A server reply with a list in msg: result 1 on success, or errorMsg.
 */
public class TMsgList<T> {
    public int result;

    public List<T> msg;

    public String errorMsg;

    public void setResult(int result) {
        this.result = result;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public int getResult() {
        return result;
    }

    public List<T> getMsg() {
        return msg;
    }
}
