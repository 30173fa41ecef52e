/*
 * Holds a shared subject or chapter. category chooses between the two, and settings gives its
 * level and source. Separate subject and chapter fields hold each side's link, logo, title and
 * description. Nothing here checks that the filled fields match category, so readers must use
 * getCategory to choose which set to show.
 */
package com.elnoren.mobile.attachment.model;

import com.elnoren.mobile.attachment.bean.SubjectSettings;

/**
 * A subject (category 0) or one of its chapters (category 1) attached to a message.
 */
public class AttSubject {

    /**
     * Stored as an int; values other than 0 and 1 are not rejected here.
     */
    public int category;
    /**
     * May be null; getSettings returns it unchanged.
     */
    public SubjectSettings settings;
    public String unifiedCateID;
    public String aid;
    public String transferKey;
    public String categoryName;
    public String subjectLink;
    public String subjectLogo;
    public String subjectTitle;
    public String subjectDescription;
    public String chapterLink;
    public String chapterLogo;
    public String chapterTitle;
    public String chapterDescription;

    public int getCategory() {
        return category;
    }

    public SubjectSettings getSettings() {
        return settings;
    }

    public String getUnifiedCateID() {
        return unifiedCateID;
    }

    public String getAid() {
        return aid;
    }

    public String getTransferKey() {
        return transferKey;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getSubjectLink() {
        return subjectLink;
    }

    public String getSubjectLogo() {
        return subjectLogo;
    }

    public String getSubjectTitle() {
        return subjectTitle;
    }

    public String getSubjectDescription() {
        return subjectDescription;
    }

    public String getChapterLink() {
        return chapterLink;
    }

    public String getChapterLogo() {
        return chapterLogo;
    }

    public String getChapterTitle() {
        return chapterTitle;
    }

    public String getChapterDescription() {
        return chapterDescription;
    }
}
