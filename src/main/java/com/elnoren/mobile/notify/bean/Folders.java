/*
 * Plain holder pairing an inbox folder's uuid with its name.
 */
package com.elnoren.mobile.notify.bean;

/**
 * A folder of the inbox.
 */
public class Folders {
    public String uuid;
    public String name;
}
