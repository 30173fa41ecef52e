package com.fanzhou.to;

/**
 * A server reply whose payload is in "msg": result 1 on success, or an error message.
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

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public T getMsg() {
        return msg;
    }

    public void setMsg(T msg) {
        this.msg = msg;
    }
}
