/*
 * Getter-only tool entry whose nested Info carries the logo and title strings; info stays null
 * unless set from outside this class.
 */
package com.elnoren.mobile.webapp;

/**
 * A tool the web page offers in its bottom sheet; info holds its logo and title.
 */
public class BottomTool {

    private Info info;

    public Info getInfo() {
        return info;
    }

    public static class Info {

        private String logo;
        private String title;

        public String getLogo() {
            return logo;
        }

        public String getTitle() {
            return title;
        }
    }
}
