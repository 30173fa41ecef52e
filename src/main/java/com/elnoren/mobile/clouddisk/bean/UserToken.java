/*
 * Holds one upload token string in a public field, with no accessors.
 */
package com.elnoren.mobile.clouddisk.bean;

/**
 * The cloud-disk upload token of a user.
 */
public class UserToken {
    public String token;
}
