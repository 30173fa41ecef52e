/*
 * Extends TMsg with the text fields errorCode and msgOk, so it can be passed wherever a TMsg is
 * expected.
 */
package com.fanzhou.to;

/**
 * A server reply that also carries an error code and, on success, a message to show.
 */
public class TMsgNew<T> extends TMsg<T> {
    public String errorCode;

    public String msgOk;

    public String getErrorCode() {
        return errorCode;
    }

    public String getMsgOk() {
        return msgOk;
    }
}
