/*
 * Describes one download record that Room stores as a row of table cloud_down and that Android can
 * pass between components as a Parcelable. The Parcel constructor and writeToParcel handle the
 * same 15 fields in the same order, so each field added to one must be added to the other at the
 * same position. viewType and speed are marked @Ignore, so they cross a Parcel but are never
 * stored in the database. Sorting a list of records with compareTo puts the most recently inserted
 * record first.
 */
package com.elnoren.mobile.clouddisk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

@Entity(tableName = "cloud_down")
public class DownCloudData implements Parcelable, Comparable<DownCloudData> {

    /**
     * The type field stores the ordinal of a constant here, so inserting a constant ahead of
     * TYPE_PERSONAL_CLOUD would change what stored rows with type 0 mean.
     */
    public enum DownType {
        TYPE_PERSONAL_CLOUD
    }


    /**
     * Primary key of cloud_down and a NOT NULL column, so it must be set before the record is
     * inserted.
     */
    @NonNull
    @PrimaryKey
    private String id;
    /**
     * {@link DownType}
     */
    private int type = DownType.TYPE_PERSONAL_CLOUD.ordinal();
    private String resId;

    private String objectId;
    private String localPath;
    private String name;
    private int downState;
    private long totalSize;
    private long downSize;


    /**
     * Constants are declared in lifecycle order, so each one's ordinal follows that order, from
     * STATE_PREPARE as 0 to STATE_ERROR as 4.
     */
    public static enum DownState {
        /**
         * 初始状态
         */
        STATE_PREPARE,
        /**
         * 下载中
         */
        STATE_DOWNLOADING,
        /**
         * 暂停
         */
        STATE_PAUSE,
        /**
         * 下载完成
         */
        STATE_COMPLETE,
        /**
         * 下载错误
         */
        STATE_ERROR;
    }

    /**
     * Display-only state: it is not a column, so it returns to its default after a database load
     * but does survive a Parcel round trip.
     */
    @Ignore
    private int viewType;
    @Ignore
    private String speed;

    private String puid;

    /**
     * The only value compareTo uses for ordering.
     */
    private long lastInsertTime;

    private String remoteUrl;

    private String content;

    public DownCloudData() {
    }

    public String getContent() {
        return content;
    }

    public long getDownSize() {
        return downSize;
    }

    public int getDownState() {
        return downState;
    }

    @NonNull
    public String getId() {
        return id;
    }

    public long getLastInsertTime() {
        return lastInsertTime;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getName() {
        return name;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getPuid() {
        return puid;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public String getResId() {
        return resId;
    }

    public String getSpeed() {
        return speed;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public int getType() {
        return type;
    }

    public int getViewType() {
        return viewType;
    }


    public void setContent(String content) {
        this.content = content;
    }

    public void setDownSize(long downSize) {
        this.downSize = downSize;
    }

    public void setDownState(int downState) {
        this.downState = downState;
    }

    public void setId(@NonNull String id) {
        this.id = id;
    }

    public void setLastInsertTime(long lastInsertTime) {
        this.lastInsertTime = lastInsertTime;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Write order must match the reads in the Parcel constructor exactly, because a Parcel is read
     * back by position, not by name.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeInt(this.type);
        dest.writeString(this.resId);
        dest.writeString(this.objectId);
        dest.writeString(this.localPath);
        dest.writeString(this.name);
        dest.writeInt(this.downState);
        dest.writeLong(this.totalSize);
        dest.writeLong(this.downSize);
        dest.writeInt(this.viewType);
        dest.writeString(this.speed);
        dest.writeString(this.puid);
        dest.writeLong(this.lastInsertTime);
        dest.writeString(this.remoteUrl);
        dest.writeString(this.content);
    }

    @Override
    public int compareTo(DownCloudData downCloudData) {
        // The arguments are swapped so that the larger time sorts first: with times 100 and 200,
        // the 200 record comes before the 100 record. Long.compare avoids the overflow that
        // subtracting two longs could cause.
        return Long.compare(downCloudData.lastInsertTime, this.lastInsertTime);  //降序
    }

    /**
     * Required by Parcelable to rebuild records and arrays from a Parcel.
     */
    public static final Creator<DownCloudData> CREATOR = new Creator<DownCloudData>() {
        @Override
        public DownCloudData createFromParcel(Parcel source) {
            return new DownCloudData(source);
        }

        @Override
        public DownCloudData[] newArray(int size) {
            return new DownCloudData[size];
        }
    };

    /**
     * Reads fields in the order writeToParcel wrote them; a mismatch would put values into the
     * wrong fields.
     */
    public DownCloudData(Parcel in) {
        this.id = in.readString();
        this.type = in.readInt();
        this.resId = in.readString();
        this.objectId = in.readString();
        this.localPath = in.readString();
        this.name = in.readString();
        this.downState = in.readInt();
        this.totalSize = in.readLong();
        this.downSize = in.readLong();
        this.viewType = in.readInt();
        this.speed = in.readString();
        this.puid = in.readString();
        this.lastInsertTime = in.readLong();
        this.remoteUrl = in.readString();
        this.content = in.readString();
    }
}
