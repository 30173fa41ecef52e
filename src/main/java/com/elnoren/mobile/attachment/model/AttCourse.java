/*
 * Holds a knowledge point's link, logo, label and text, plus a ForwardCourse for the course card.
 */
package com.elnoren.mobile.attachment.model;

import com.elnoren.mobile.attachment.bean.ForwardCourse;

/**
 * A course knowledge point attached to a message.
 */
public class AttCourse {

    public String knowledgeUrl;
    public String knowledgeLogo;
    public String knowledgeLabel;
    public String knowledgeContent;
    public ForwardCourse forwardCourse;

    public String getKnowledgeUrl() {
        return knowledgeUrl;
    }

    public String getKnowledgeLogo() {
        return knowledgeLogo;
    }

    public String getKnowledgeLabel() {
        return knowledgeLabel;
    }

    public String getKnowledgeContent() {
        return knowledgeContent;
    }

    /**
     * The getter name has a lower-case f, so callers must use getforwardCourse exactly as spelled.
     */
    public ForwardCourse getforwardCourse() {
        return forwardCourse;
    }
}
