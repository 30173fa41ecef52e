package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A group: its ids, name, topic settings and the user's rights in it.
 */
public class Group implements Parcelable {

    public String id;
    public String name;
    public String bbsid;
    public int hasRecs;
    public int topicIndex;
    public GroupAuth groupAuth;

    public Group() {
    }

    protected Group(Parcel in) {
        id = in.readString();
        name = in.readString();
        bbsid = in.readString();
        hasRecs = in.readInt();
        topicIndex = in.readInt();
        groupAuth = in.readParcelable(GroupAuth.class.getClassLoader());
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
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
        dest.writeParcelable(groupAuth, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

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
