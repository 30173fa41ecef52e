/*
 * A notice record that crosses Android parcels as one JSON string: writeToParcel serializes the
 * whole object with HttpJsonClient, and CREATOR parses it back. Both the *Str text fields and the
 * typed lists travel. Nested replies travel too, since each one is itself a NoticeInfo.
 */
package com.elnoren.mobile.notify;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnoren.mobile.group.TopicImage;
import com.elnoren.mobile.notify.bean.ExtendParam;
import com.elnoren.mobile.notify.bean.NoticePersonnelInfo;

import java.util.List;

import json.HttpJsonClient;

/**
 * A notice (or a notice draft). The local store keeps its lists as JSON text in the *Str fields;
 * they are read into the typed fields when a notice is loaded.
 */
public class NoticeInfo implements Parcelable {
    public int id;
    public String uu_id;
    public String title;
    public int sourceType;
    public String tag;
    public long sendTime;
    public int isRtf;
    public int isread;
    public int redDot;
    /**
     * Raw JSON text behind imgs, reply, toNames, extendParam, issuingArray, receiverArray and
     * tocc. Nothing in this class parses it, so the typed fields stay null until their setters
     * run.
     */
    public String imgStr;
    public String replyStr;
    public String toNameStr;
    public String extendParamStr;
    public String issuingArrayStr;
    public String receiverArrayStr;
    public String toccStr;
    public List<TopicImage> imgs;
    /**
     * Each reply is a full NoticeInfo, so every nested level adds to the parcel string.
     */
    public List<NoticeInfo> reply;
    public List<String> toNames;
    public ExtendParam extendParam;
    public List<IssuingArray> issuingArray;
    public List<NoticePersonnelInfo> receiverArray;
    public List<NoticePersonnelInfo> tocc;

    public static final Creator<NoticeInfo> CREATOR = new Creator<NoticeInfo>() {
        @Override
        public NoticeInfo createFromParcel(Parcel in) {
            // Reads back the single string that writeToParcel wrote; fields missing from the JSON
            // keep Java defaults.
            return HttpJsonClient.fromJson(in.readString(), NoticeInfo.class);
        }

        @Override
        public NoticeInfo[] newArray(int size) {
            return new NoticeInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so this is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole object, lists included, becomes one string, so a large notice makes a large
        // parcel.
        dest.writeString(HttpJsonClient.toJson(this));
    }

    public String getUu_id() {
        return uu_id;
    }

    public int getSourceType() {
        return sourceType;
    }

    public String getTag() {
        return tag;
    }

    public long getSendTime() {
        return sendTime;
    }

    public int getIsRtf() {
        return isRtf;
    }

    public void setIsread(int isread) {
        this.isread = isread;
    }

    public void setRedDot(int redDot) {
        this.redDot = redDot;
    }

    public String getImgStr() {
        return imgStr;
    }

    public String getReplyStr() {
        return replyStr;
    }

    public String getToNameStr() {
        return toNameStr;
    }

    public String getExtendParamStr() {
        return extendParamStr;
    }

    public String getIssuingArrayStr() {
        return issuingArrayStr;
    }

    public String getReceiverArrayStr() {
        return receiverArrayStr;
    }

    public String getToccStr() {
        return toccStr;
    }

    public List<TopicImage> getImgs() {
        return imgs;
    }

    public void setImgs(List<TopicImage> imgs) {
        this.imgs = imgs;
    }

    public void setReply(List<NoticeInfo> reply) {
        this.reply = reply;
    }

    public void setToNames(List<String> toNames) {
        this.toNames = toNames;
    }

    public ExtendParam getExtendParam() {
        return extendParam;
    }

    public void setExtendParam(ExtendParam extendParam) {
        this.extendParam = extendParam;
    }

    public void setIssuingArray(List<IssuingArray> issuingArray) {
        this.issuingArray = issuingArray;
    }

    public void setReceiverArray(List<NoticePersonnelInfo> receiverArray) {
        this.receiverArray = receiverArray;
    }

    public void setTocc(List<NoticePersonnelInfo> tocc) {
        this.tocc = tocc;
    }
}
