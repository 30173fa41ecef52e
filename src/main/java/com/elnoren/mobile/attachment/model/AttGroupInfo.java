/*
 * Holds a group's ids, name, logo list, share link, creator, creation time, invite code, ctype and
 * introduction, each returned unchanged by its getter.
 */
package com.elnoren.mobile.attachment.model;

import java.util.List;

/**
 * A group attached to a message.
 */
public class AttGroupInfo {

    public String groupId;
    public String bbsId;
    public String groupName;
    /**
     * A list of logo strings rather than a single one, so callers must handle both a null list and
     * an empty list.
     */
    public List<String> groupLogo;
    public String shareUrl;
    public String creatorId;
    public String creatorName;
    /**
     * Kept as a long; this class fixes no unit or epoch.
     */
    public long createTime;
    public String inviteCode;
    public int ctype;
    public String introduce;

    public String getGroupId() {
        return groupId;
    }

    public String getBbsId() {
        return bbsId;
    }

    public String getGroupName() {
        return groupName;
    }

    public List<String> getGroupLogo() {
        return groupLogo;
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

    public long getCreateTime() {
        return createTime;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public int getCtype() {
        return ctype;
    }

    public String getIntroduce() {
        return introduce;
    }
}
