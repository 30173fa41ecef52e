/*
 * Holds an int level and a nested SourceConfig carrying one string, aidEncKey, both read through
 * getters with no processing.
 */
package com.elnoren.mobile.attachment.bean;

/**
 * A subject's settings: its level and its source.
 */
public class SubjectSettings {

    public int level;
    public SourceConfig sourceConfig;

    public int getLevel() {
        return level;
    }

    public SourceConfig getSourceConfig() {
        return sourceConfig;
    }

    public static class SourceConfig {

        public String aidEncKey;

        public String getAidEncKey() {
            return aidEncKey;
        }
    }
}
