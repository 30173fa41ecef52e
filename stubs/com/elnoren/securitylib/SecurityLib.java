package com.elnoren.securitylib;

/**
 * Stand-in for the native security library, which can't be had: cryptUserAgent returns the
 * User-Agent unencrypted.
 */
public class SecurityLib {

    public static String cryptUserAgent(String userAgent, boolean debug) {
        return userAgent;
    }
}
