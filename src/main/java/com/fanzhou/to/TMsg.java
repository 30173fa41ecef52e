package com.fanzhou.to;

/**
 * A server reply: result 1 on success, with msg, or errorMsg.
 */
public class TMsg<T> {

    public int result;
    public T msg;
    public String errorMsg;

    public int getResult() {
        return result;
    }

    public T getMsg() {
        return msg;
    }

    public void setResult(int result) {
        this.result = result;
    }

    /**
     * Takes any object, as msg is also re-read raw from the reply.
     */
    @SuppressWarnings("unchecked")
    public void setMsg(Object msg) {
        this.msg = (T) msg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
