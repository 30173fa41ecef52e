/*
 * Holds one reply entry, with its author, text, time, attachments and images, and carries it
 * between Android components as a Parcelable. The Parcel constructor and writeToParcel form a
 * pair: writeToParcel writes nine fields in a fixed order, and the constructor reads them back in
 * that same order. Adding, removing or reordering a field must therefore change both together. The
 * circle, reply and topic fields are set only through their setters and are not written to the
 * parcel.
 */
package com.elnoren.mobile.group.participate.replyme;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.group.TopicImage;

import java.util.List;

import schedule.ScheduleSyncHelper;

public class TopicReplyMe implements Parcelable {

    /**
     * Set only through setCircle. An instance rebuilt from a Parcel leaves this field, reply and
     * topic null.
     */
    private Circle circle;
    private List<Attachment> attachment;
    private long create_time;
    private List<TopicImage> img_data;
    private String logo;
    private String replyCon;
    private long replyId;
    private String replyName;
    private int replyUid;
    private String uuid;

    private ScheduleSyncHelper reply;
    private Topic topic;

    /**
     * Reads must match writeToParcel exactly in type and order, or every later read lands on the
     * wrong bytes. createTypedArrayList gives null when a null list was written.
     */
    public TopicReplyMe(Parcel in){
        attachment = in.createTypedArrayList(Attachment.CREATOR);
        create_time = in.readLong();
        img_data = in.createTypedArrayList(TopicImage.CREATOR);
        logo = in.readString();
        replyCon = in.readString();
        replyId = in.readLong();
        replyName = in.readString();
        replyUid = in.readInt();
        uuid = in.readString();
    }

    public List<Attachment> getAttachment() {
        return attachment;
    }

    public Circle getCircle() {
        return circle;
    }

    public long getCreate_time() {
        return create_time;
    }

    public List<TopicImage> getImg_data() {
        return img_data;
    }

    public String getLogo() {
        return logo;
    }

    public ScheduleSyncHelper getReply() {
        return reply;
    }

    public String getReplyCon() {
        return replyCon;
    }

    public long getReplyId() {
        return replyId;
    }

    public String getReplyName() {
        return replyName;
    }

    public int getReplyUid() {
        return replyUid;
    }

    public Topic getTopic() {
        return topic;
    }

    public String getUuid() {
        return uuid;
    }

    public void setAttachment(List<Attachment> attachment) {
        this.attachment = attachment;
    }

    public void setCircle(Circle circle) {
        this.circle = circle;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setImg_data(List<TopicImage> img_data) {
        this.img_data = img_data;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setReply(ScheduleSyncHelper reply) {
        this.reply = reply;
    }

    public void setReplyCon(String replyCon) {
        this.replyCon = replyCon;
    }

    public void setReplyId(long replyId) {
        this.replyId = replyId;
    }

    public void setReplyName(String replyName) {
        this.replyName = replyName;
    }

    public void setReplyUid(int replyUid) {
        this.replyUid = replyUid;
    }

    public void setTopic(Topic topic) {
        this.topic = topic;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Rebuilds instances through the Parcel constructor. newArray only allocates an array of the
     * given size, filled with nulls.
     */
    public static final Creator<TopicReplyMe> CREATOR = new Creator<TopicReplyMe>() {
        @Override
        public TopicReplyMe createFromParcel(Parcel in) {
            return new TopicReplyMe(in);
        }

        @Override
        public TopicReplyMe[] newArray(int size) {
            return new TopicReplyMe[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because none of the written fields carries a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This write order is what the Parcel constructor reads back: attachments, time, images,
        // logo, content, reply id, name, uid, uuid.
        parcel.writeTypedList(attachment);
        parcel.writeLong(create_time);
        parcel.writeTypedList(img_data);
        parcel.writeString(logo);
        parcel.writeString(replyCon);
        parcel.writeLong(replyId);
        parcel.writeString(replyName);
        parcel.writeInt(replyUid);
        parcel.writeString(uuid);
    }
}
