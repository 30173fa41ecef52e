/*
 * A Serializable holder for a pushed message, with public title and content fields and plain
 * getters.
 */
package com.elnoren.mobile.messagecenter;

import java.io.Serializable;

/**
 * A message of the message center, as a custom push delivers it.
 */
public class MessageProfile implements Serializable {

    public String title;
    public String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
