/*
 * Describes one unit of preload work: a type and an id say what to load, and getData does the
 * loading and reports whether it worked.
 */
package com.elnoren.mobile.webapp.preload;

/**
 * One page's data to load ahead of time; the dispatcher runs getData on its scheduler.
 */
public interface PreloadTask {

    PreloadType getPreloadType();

    String getPreloadId();

    /**
     * Loads the data; true when it was loaded.
     */
    boolean getData();

    enum PreloadType {
        NOTE("note");

        private final String value;

        PreloadType(String value) {
            this.value = value;
        }

        /**
         * Returns the string given to the constant, so NOTE.value() is "note".
         */
        public String value() {
            return value;
        }
    }
}
