/*
 * Carries one attachment of any kind in a single object: attachmentType names the kind, and one
 * att_ field per kind holds its payload. Parceling goes through JSON. writeToParcel turns the
 * whole object into one string with HttpJsonClient, and CREATOR parses that string back into a new
 * Attachment. Anything stored in a field must therefore survive a JSON round trip through
 * HttpJsonClient. On this path the payload classes' own Parcelable or Serializable support is not
 * used.
 */
package com.elnoren.mobile.attachment;

import android.os.Parcel;
import android.os.Parcelable;
import com.elnoren.mobile.attachment.bean.CardInfo;
import com.elnoren.mobile.attachment.model.*;
import com.elnoren.mobile.attachment.model.AttMapLocation;
import com.elnoren.mobile.attachment.model.AttVideo;
import com.elnoren.mobile.attachment.model.AttWebPage;
import com.elnoren.mobile.note.NoteBook;
import json.HttpJsonClient;

/**
 * One attachment of a message or share; attachmentType tells which att_ field holds it.
 */
public class Attachment implements Parcelable {
    /**
     * Nothing in this class checks that attachmentType matches the field that is filled, so
     * readers must choose the getter from the type.
     */
    public int attachmentType;

    public AttTopic att_topic;

    public AttNote att_note;

    public NoteBook att_notebook;

    public AttWebPage att_web;

    public MicroCourse att_micro_course;

    public AttChatCourse att_chat_course;

    public AttNotice att_notice;

    public AttGroupInfo att_group;

    /**
     * Both cloud-disk fields use AttCloudDiskFile, so readers must choose between them by
     * attachmentType, not by the payload's class.
     */
    public AttCloudDiskFile att_clouddisk;

    public AttCloudDiskFile att_cloudFolder;

    public AttVideo att_video;

    public AttVoice att_voice;

    public AttSubject att_subject;

    public MeetingNote att_meeting_note;

    public CardInfo cardInfo;

    public AttBook att_book;

    public AppDownLoadObj att_appdownload;

    public AttClassQRCodeInfo att_class_qrcode_info;

    public AttCourse att_course;

    public Region att_region;

    public AttScheduleInfo att_schedule;

    public AttChatMessage att_chat_message;

    public int getAttachmentType() {
        return attachmentType;
    }

    public void setAttachmentType(int attachmentType) {
        this.attachmentType = attachmentType;
    }

    public void setAtt_schedule(AttScheduleInfo att_schedule) {
        this.att_schedule = att_schedule;
    }

    public AttChatMessage getAtt_chat_message() {
        return att_chat_message;
    }

    public AttTopic getAtt_topic() {
        return att_topic;
    }

    public AttNote getAtt_note() {
        return att_note;
    }

    public NoteBook getAtt_notebook() {
        return att_notebook;
    }

    public AttWebPage getAtt_web() {
        return att_web;
    }

    public MicroCourse getAtt_micro_course() {
        return att_micro_course;
    }

    public AttChatCourse getAtt_chat_course() {
        return att_chat_course;
    }

    public AttNotice getAtt_notice() {
        return att_notice;
    }

    public AttGroupInfo getAtt_group() {
        return att_group;
    }

    public AttCloudDiskFile getAtt_clouddisk() {
        return att_clouddisk;
    }

    public AttCloudDiskFile getAtt_cloudFolder() {
        return att_cloudFolder;
    }

    public AttVideo getAtt_video() {
        return att_video;
    }

    public AttVoice getAtt_voice() {
        return att_voice;
    }

    public void setAtt_voice(AttVoice att_voice) {
        this.att_voice = att_voice;
    }

    public AttSubject getAtt_subject() {
        return att_subject;
    }

    public MeetingNote getAtt_meeting_note() {
        return att_meeting_note;
    }

    public CardInfo getCardInfo() {
        return cardInfo;
    }

    public AttBook getAtt_book() {
        return att_book;
    }

    public AppDownLoadObj getAtt_appdownload() {
        return att_appdownload;
    }

    public AttClassQRCodeInfo getAtt_class_qrcode_info() {
        return att_class_qrcode_info;
    }

    public AttCourse getAtt_course() {
        return att_course;
    }

    public Region getAtt_region() {
        return att_region;
    }

    public void setAtt_web(AttWebPage att_web) {
        this.att_web = att_web;
    }

    public void setAtt_video(AttVideo att_video) {
        this.att_video = att_video;
    }

    /**
     * The only private payload field; code outside this class reaches it through its getter and
     * setter.
     */
    private AttMapLocation att_map_location;

    /**
     * Leaves attachmentType at 0 and every payload null until they are set.
     */
    public Attachment() {
    }

    public AttMapLocation getAtt_map_location() {
        return att_map_location;
    }

    public void setAtt_map_location(AttMapLocation att_map_location) {
        this.att_map_location = att_map_location;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags argument is not consulted; the whole attachment, nested payloads included,
        // becomes one JSON string.
        dest.writeString(HttpJsonClient.toJson(this));
    }

    @Override
    public int describeContents() {
        // Only a string is written, with no file descriptors.
        return 0;
    }

    public static final Creator<Attachment> CREATOR = new Creator<Attachment>() {
        @Override
        public Attachment createFromParcel(Parcel in) {
            // Reads the one string that writeToParcel wrote; the result is a new object, not the
            // instance that was written.
            return HttpJsonClient.fromJson(in.readString(), Attachment.class);
        }

        @Override
        public Attachment[] newArray(int size) {
            return new Attachment[size];
        }
    };
}
