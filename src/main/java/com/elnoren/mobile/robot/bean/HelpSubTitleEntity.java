/*
 * Holds only the phrase text, exposed through a read-only getter.
 */
package com.elnoren.mobile.robot.bean;

/**
 * An example phrase under a help entry.
 */
public class HelpSubTitleEntity {

    private String title;

    public String getTitle() {
        return title;
    }
}
