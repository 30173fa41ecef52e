package com.fanzhou.to;

/**
 * A server reply: {"result":1,"msg":...} or a result other than 1 with errorMsg.
 */
public class TMsg<T> {

    public int result;
    public String errorMsg;
    public T msg;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public T getMsg() {
        return msg;
    }
}
