/*
 * Holds an immutable option id and title for one category row; both are fixed at construction and
 * read through getters.
 */
package com.elnoren.mobile.clouddisk.bean;

/**
 * A file category of the cloud disk's category panel; optionId 100 is a divider row.
 */
public class CategoryOption {

    private final int optionId;
    private final String title;

    public CategoryOption(int optionId, String title) {
        this.optionId = optionId;
        this.title = title;
    }

    public int getOptionId() {
        return optionId;
    }

    public String getTitle() {
        return title;
    }
}
