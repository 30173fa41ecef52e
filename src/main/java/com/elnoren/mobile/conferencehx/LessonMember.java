/*
 * Holds a lesson member's puid; it is Serializable so that it can be put into a Bundle or Intent.
 */
package com.elnoren.mobile.conferencehx;

import java.io.Serializable;

/**
 * A member of a lesson.
 */
public class LessonMember implements Serializable {

    public String puid;

    public String getPuid() {
        return puid;
    }
}
