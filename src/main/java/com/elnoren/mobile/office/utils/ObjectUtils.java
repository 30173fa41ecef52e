/*
 * Two null tests, usable as method references.
 */
package com.elnoren.mobile.office.utils;

/**
 * Null checks.
 */
public class ObjectUtils {

    public static boolean isNull(Object object) {
        return object == null;
    }

    public static boolean isNotNull(Object object) {
        return object != null;
    }
}
