/*
 * Plain data holder for a notification message: ids, title, content, an activity string, an update
 * time string and an action type, with getters, setters and two constructors.
 */
package app.message;

public class NotifyMessage {
    /**
     * Boxed so it can be null when no id is set, unlike notificationActionType, which defaults to
     * 0.
     */
    public Integer notificationId;
    /**
     * Boxed Long, so a message built with the no-argument constructor has a null id rather than 0.
     */
    public Long msgId;
    public String title;
    public String content;
    public String activity;
    public String updateTime;
    public int notificationActionType;
    public String getActivity() {
        return this.activity;
    }

    public String getContent() {
        return this.content;
    }

    public Integer getNotificationId() {
        return this.notificationId;
    }

    public Long getMsgId() {
        return this.msgId;
    }

    public int getNotificationActionType() {
        return this.notificationActionType;
    }

    public String getTitle() {
        return this.title;
    }

    public String getUpdateTime() {
        return this.updateTime;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setNotificationId(Integer notificationId) {
        this.notificationId = notificationId;
    }

    public void setMsgId(Long msgId) {
        this.msgId = msgId;
    }

    public void setNotificationActionType(int notificationActionType) {
        this.notificationActionType = notificationActionType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Leaves every reference field null and notificationActionType at 0.
     */
    public NotifyMessage(){}
    /**
     * Parameter order differs from the field order: activity comes before notificationActionType,
     * and updateTime comes last, so callers must match this order.
     */
    public NotifyMessage(Integer notificationId, Long msgId, String title, String content, String activity, int notificationActionType, String updateTime) {
        this.notificationId = notificationId;
        this.msgId = msgId;
        this.title = title;
        this.content = content;
        this.activity = activity;
        this.notificationActionType = notificationActionType;
        this.updateTime = updateTime;
    }
}
