/*
 * Runtime-retained type annotation, which SelsaNix reads through reflection to learn the name a
 * page calls.
 */
package com.elnoren.mobile.webapp;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the JS protocol that a SelsaNix subclass carries out.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Protocol {
    /**
     * Compared with the name in a page's call by SelsaNix.canHandle.
     */
    String name();
}
