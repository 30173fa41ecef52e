/*
 * A topic folder tree node that crosses a parcel together with its whole subtree, because folders
 * are written and read recursively through the same CREATOR. The parentFolder back link is never
 * parcelled. After unparcelling it is null, and callers that walk upward must set it again with
 * setParentFolder.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * A folder of group topics.
 */
public class TopicFolder implements Parcelable {
    public int id;

    public String name;

    public int circleId;

    public int pid;

    public List<TopicFolder> folders;

    /**
     * Marked transient, so Java serialization skips it as well.
     */
    public transient TopicFolder parentFolder;

    public TopicFolder() {
    }

    protected TopicFolder(Parcel in) {
        id = in.readInt();
        name = in.readString();
        circleId = in.readInt();
        pid = in.readInt();
        // createTypedArrayList uses CREATOR for each child, recursing down the tree. A null list
        // written by writeTypedList comes back as null, not empty.
        folders = in.createTypedArrayList(CREATOR);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<TopicFolder> getFolders() {
        return folders;
    }

    public void setFolders(List<TopicFolder> folders) {
        this.folders = folders;
    }

    public TopicFolder getParentFolder() {
        return parentFolder;
    }

    public void setParentFolder(TopicFolder parentFolder) {
        this.parentFolder = parentFolder;
    }

    public void setCircleId(int circleId) {
        this.circleId = circleId;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(circleId);
        dest.writeInt(pid);
        // Must stay last to match the constructor, because the children's data follows the
        // parent's own fields in the parcel.
        dest.writeTypedList(folders);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TopicFolder> CREATOR = new Creator<TopicFolder>() {
        @Override
        public TopicFolder createFromParcel(Parcel in) {
            return new TopicFolder(in);
        }

        @Override
        public TopicFolder[] newArray(int size) {
            return new TopicFolder[size];
        }
    };
}
