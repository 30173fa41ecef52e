/*
 * Holds a single text field, exposed through one getter.
 */
package com.elnoren.mobile.attachment.bean;

/**
 * The card text shown for an attachment.
 */
public class CardInfo {

    public String content;

    public String getContent() {
        return content;
    }
}
