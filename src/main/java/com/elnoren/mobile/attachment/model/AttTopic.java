/*
 * Holds a topic's ids, images, title, content, share link, creator and a Group, each returned
 * unchanged by its getter.
 */
package com.elnoren.mobile.attachment.model;

import com.elnoren.mobile.group.Group;
import java.util.List;

/**
 * A topic attached to a message.
 */
public class AttTopic {

    /**
     * Both id and uuid are kept; this class does not say which one a caller should key on.
     */
    public String id;
    public String uuid;
    public List<String> images;
    public String title;
    public String content;
    public String shareUrl;
    public String creatorId;
    public String creatorName;
    public Group att_group;

    public String getId() {
        return id;
    }

    public String getUuid() {
        return uuid;
    }

    public List<String> getImages() {
        return images;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public Group getAtt_group() {
        return att_group;
    }
}
