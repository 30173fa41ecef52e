/*
 * Describes one group in the user's list, and a folder group nests child groups in list. Many
 * fields are set by setters or direct assignment, but only id, name, bbsid, hasRecs, topicIndex
 * and groupAuth cross a parcel. Every other field has its default value in a Group rebuilt from a
 * parcel.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * A group of the user's group list; a folder group holds other groups.
 */
public class Group implements Parcelable {
    public String id;

    public String name;

    public int isFolder;

    public int top;

    /**
     * Child groups when this is a folder group. They are not parcelled, so the list is null in a
     * Group rebuilt from a parcel.
     */
    public List<Group> list;

    public String bbsid;

    /**
     * Like list, this field and the ones after it up to introduce are not parcelled.
     */
    public List<String> photoList;

    public String logo;

    public String shareUrl;

    public String createrId;

    public String createRealName;

    public long createTime;

    public String inviteCode;

    public int ctype;

    public String introduce;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIsFolder(int isFolder) {
        this.isFolder = isFolder;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public void setList(List<Group> list) {
        this.list = list;
    }

    public void setBbsid(String bbsid) {
        this.bbsid = bbsid;
    }

    public void setPhotoList(List<String> photoList) {
        this.photoList = photoList;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setCreaterId(String createrId) {
        this.createrId = createrId;
    }

    public void setCreateRealName(String createRealName) {
        this.createRealName = createRealName;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public void setCtype(int ctype) {
        this.ctype = ctype;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    /**
     * Returns the same value as getBbsid below, since both read bbsid.
     */
    public String getBbsId() {
        return bbsid;
    }

    public String getName() {
        return name;
    }

    /**
     * hasRecs and topicIndex are ints that do cross the parcel, unlike isFolder, top and ctype
     * above.
     */
    public int hasRecs;

    public int topicIndex;

    public GroupAuth groupAuth;

    public Group() {
    }

    /**
     * Reads three strings, two ints, then the nested GroupAuth, exactly as writeToParcel writes
     * them. Passing GroupAuth's class loader lets readParcelable find its CREATOR.
     */
    protected Group(Parcel in) {
        id = in.readString();
        name = in.readString();
        bbsid = in.readString();
        hasRecs = in.readInt();
        topicIndex = in.readInt();
        groupAuth = in.readParcelable(GroupAuth.class.getClassLoader());
    }

    public String getBbsid() {
        return bbsid;
    }

    public int getHasRecs() {
        return hasRecs;
    }

    public void setHasRecs(int hasRecs) {
        this.hasRecs = hasRecs;
    }

    public int getTopicIndex() {
        return topicIndex;
    }

    public void setTopicIndex(int topicIndex) {
        this.topicIndex = topicIndex;
    }

    public GroupAuth getGroupAuth() {
        return groupAuth;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(bbsid);
        dest.writeInt(hasRecs);
        dest.writeInt(topicIndex);
        // A null groupAuth is written as a null marker and read back as null.
        dest.writeParcelable(groupAuth, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds Groups and arrays of them for Android's parcel machinery.
     */
    public static final Creator<Group> CREATOR = new Creator<Group>() {
        @Override
        public Group createFromParcel(Parcel in) {
            return new Group(in);
        }

        @Override
        public Group[] newArray(int size) {
            return new Group[size];
        }
    };
}
