/*
 * Holds one call participant's state, identified by uid: a bitmask of mute, sharing and calling
 * flags, times of each flag change, subscription switches, volume, video stats, screen size, role
 * and lesson member. Changes the UI cares about are published with postValue on two LiveData
 * streams, one for status and one for screen size. equals and hashCode use only the uid, so two
 * objects with the same uid count as one participant.
 */
package com.elnoren.mobile.conferencesw;

import android.util.SparseLongArray;
import android.view.ViewGroup;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.elnoren.mobile.conferencehx.LessonMember;
import com.elnoren.mobile.conferencesw.bean.MeetRole;

import io.agora.rtc2.IRtcEngineEventHandler;

import java.io.Serializable;
import java.util.Objects;

import util.StringUtils2;

public class UserStatusData implements Serializable {
    /**
     * Default status.
     */
    public static final int DEFAULT_STATUS = 0x000000;
    /**
     * Video is muted.
     */
    public static final int VIDEO_MUTED = 0x000001;
    /**
     * Audio is muted.
     */
    public static final int AUDIO_MUTED = 0x000002;
    /**
     * Screen sharing.
     */
    public static final int DESK_SHARE = 0x000004;

    public static final int PHONE_CALLING = 0x000008;

    private LessonMember	lessonMember;		//课堂成员信息

    private MutableLiveData<UserStatusData> liveDataStatus = new MutableLiveData<>();

    private MutableLiveData<UserStatusData> liveDataStatusScreen = new MutableLiveData<>();

    public int mUid = -1;
    private String mPuid;
    public ViewGroup mView;
    /**
     * Starts with both video and audio muted, so the value is 3.
     */
    private Integer mStatus = VIDEO_MUTED | AUDIO_MUTED;
    private boolean enableSubscriberVideo;
    private boolean enableSubscriberAudio;
    private boolean enableSubscriberShare;
    public boolean isActiveSpeaker;
    private IRtcEngineEventHandler.AudioVolumeInfo audioVolumeInfo;
    private IRtcEngineEventHandler.RemoteVideoStats mVideoStats;
    /**
     * Maps flag << 1 | append-bit to the time of that flag's last change.
     */
    private SparseLongArray mStatusChangeTime = new SparseLongArray();
    private long joinTime = System.currentTimeMillis();
    private long videoStopTime = 0; //视频关闭时间
    private boolean isVideoStatusChanged = false; //标记视频状态是否改变
    private int width = -1;
    private int height = -1;
    private MeetRole role;

    public UserStatusData() {
    }

    public UserStatusData(int mUid, ViewGroup mView) {
        this.mUid = mUid;
        this.mView = mView;
    }

    /**
     * Appending AUDIO_MUTED (2) stores under 2 << 1 | 1 = 5 and removing it stores under 4, so
     * adds and removes of one flag keep separate times.
     */
    private void onStatusChange(int flag, boolean append) {
        mStatusChangeTime.put(flag << 1 | (append ? 1 : 0), System.currentTimeMillis());
    }

    /**
     * Returns 0 for a flag and direction never recorded, which is the default of
     * SparseLongArray.get.
     */
    public long getStatusChangeTime(int flag, boolean append) {
        return mStatusChangeTime.get(flag << 1 | (append ? 1 : 0));
    }

    public long getJoinTime() {
        return joinTime;
    }

    /**
     * Returns false and changes nothing if every bit in status is already set. The stop time is
     * stamped only when status is exactly VIDEO_MUTED, not when a mask merely includes it.
     */
    public boolean appendStatus(int status) {
        if (containStatus(status)) {
            return false;
        }
        if (status == VIDEO_MUTED) {
            videoStopTime = System.currentTimeMillis();
            isVideoStatusChanged = true;
        }
        mStatus = mStatus | status;
        onStatusChange(status, true);
        // postValue can be called from any thread and reaches observers on the main thread;
        // several posts made before dispatch are merged, so observers may see only the last.
        liveDataStatus.postValue(this);
        return true;
    }

    /**
     * Returns false unless all bits in status are set; otherwise it clears them with AND-NOT, so
     * for example 3 & ~2 = 1 leaves only video muted.
     */
    public boolean removeStatus(int status) {
        if (!containStatus(status)) {
            return false;
        }
        if (status == VIDEO_MUTED) {
            isVideoStatusChanged = true;
        }
        mStatus = mStatus & (~status);
        onStatusChange(status, false);
        liveDataStatus.postValue(this);
        return true;
    }

    /**
     * True only when every bit of status is set; a mask of 0 always counts as contained.
     */
    public boolean containStatus(int status) {
        return (mStatus & status) == status;
    }

    public int getUid() {
        return mUid;
    }

    public void setUid(int mUid) {
        this.mUid = mUid;
    }

    public long getVideoStopTime() {
        return videoStopTime;
    }

    public void setVideoStopTime(long videoStopTime) {
        this.videoStopTime = videoStopTime;
    }

    public String getPuid() {
        return mPuid;
    }

    public void setPuid(String mPuid) {
        this.mPuid = mPuid;
    }

    public boolean isEnableSubscriberVideo() {
        return enableSubscriberVideo;
    }

    public void setEnableSubscriberVideo(boolean enableSubscriberVideo) {
        this.enableSubscriberVideo = enableSubscriberVideo;
    }

    public boolean isEnableSubscriberAudio() {
        return enableSubscriberAudio;
    }

    public void setEnableSubscriberAudio(boolean enableSubscriberAudio) {
        this.enableSubscriberAudio = enableSubscriberAudio;
    }

    public boolean isEnableSubscriberShare() {
        return enableSubscriberShare;
    }

    public void setEnableSubscriberShare(boolean enableSubscriberShare) {
        this.enableSubscriberShare = enableSubscriberShare;
    }

    public boolean isVideoStatusChanged() {
        return isVideoStatusChanged;
    }

    public void setVideoStatusChanged(boolean videoStatusChanged) {
        isVideoStatusChanged = videoStatusChanged;
    }

    public boolean isActiveSpeaker() {
        return isActiveSpeaker;
    }

    public void setActiveSpeaker(boolean activeSpeaker) {
        isActiveSpeaker = activeSpeaker;
    }

    public IRtcEngineEventHandler.AudioVolumeInfo getAudioVolumeInfo() {
        return audioVolumeInfo;
    }

    /**
     * Compared by reference, so a new info object posts even when its contents are equal.
     */
    public void setAudioVolumeInfo(IRtcEngineEventHandler.AudioVolumeInfo volumeInfo) {
        if (audioVolumeInfo != volumeInfo) {
            this.audioVolumeInfo = volumeInfo;
            liveDataStatus.postValue(this);
        }
    }

    /**
     * Posts the current object on every call, so a newly attached observer gets a value even
     * without a change.
     */
    public LiveData<UserStatusData> getLiveDataStatus() {
        liveDataStatus.postValue(this);
        return liveDataStatus;
    }

    public void setVideoStats(IRtcEngineEventHandler.RemoteVideoStats stats) {
        this.mVideoStats = stats;
    }

    public IRtcEngineEventHandler.RemoteVideoStats getVideoStats() {
        return mVideoStats;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        UserStatusData user = (UserStatusData) obj;
        return mUid == user.mUid;
    }

    @Override
    public int hashCode() {
        int hash = Objects.hash(mUid);
        return hash;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Posts only to the screen stream; status observers are not woken by size changes, and status
     * changes never post here.
     */
    public void setScreenSize(int width, int height) {
        this.width = width;
        this.height = height;
        liveDataStatusScreen.postValue(this);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("UserStatusData{");
        // Masked to a long so the uid prints as unsigned: -1 prints as 4294967295.
        sb.append("mUid=").append(0xFFFFFFFFL & mUid);
        sb.append(", mView=").append(mView);
        sb.append(", mStatus=").append(mStatus);
        sb.append('}');
        return sb.toString();
    }

    public LiveData<UserStatusData> getScreenLiveDataStatus() {
        return liveDataStatusScreen;
    }

    public LessonMember getLessonMember() {
        return lessonMember;
    }

    /**
     * A non-null member fills the uid from its puid only while the uid is still -1, and fills the
     * puid only while it is empty; Integer.parseInt throws NumberFormatException if the puid is
     * not a number.
     */
    public void setLessonMember(LessonMember lessonMember) {
        if(lessonMember!=null){
            if(mUid==-1){
                mUid=Integer.parseInt(lessonMember.getPuid());
            }
            if(StringUtils2.isEmpty(mPuid)){
                mPuid=lessonMember.getPuid();
            }
        }
        this.lessonMember = lessonMember;
    }

    /**
     * The role is resolved from the uid on the first call and cached; a null result is resolved
     * again on the next call.
     */
    public MeetRole getRole() {
        if (role == null) {
            role = MeetRoleResolver.resolveRole(mUid);
        }
        return role;
    }

    /**
     * Posts only when the role reference actually changes.
     */
    public void setRole(MeetRole role) {
        if (this.role != role) {
            this.role = role;
            liveDataStatus.postValue(this);
        }
    }
}
