/*
 * Holds a praise flag as an int and the resulting praise count.
 */
package com.elnoren.mobile.group;

/**
 * The state of a praise after praising or taking it back.
 */
public class PraiseResult {
    public int isPraise;

    public int count;
}
