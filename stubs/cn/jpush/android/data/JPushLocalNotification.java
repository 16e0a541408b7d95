/* Stand-in for JPush's local notification (push SDK, not served): what to show and when; JPushInterface books it. */
package cn.jpush.android.data;

import java.util.Date;

public class JPushLocalNotification {

    private long notificationId;
    private String title;
    private String content;
    private String extras;
    private long broadcastTime;

    public void setNotificationId(long notificationId) {
        this.notificationId = notificationId;
    }

    public void setBuilderId(long builderId) {
        // one notification style only: nothing to choose
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    /** Epoch milliseconds. */
    public void setBroadcastTime(long broadcastTime) {
        this.broadcastTime = broadcastTime;
    }

    public void setBroadcastTime(Date date) {
        this.broadcastTime = date.getTime();
    }

    public long getNotificationId() {
        return notificationId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getExtras() {
        return extras;
    }

    public long getBroadcastTime() {
        return broadcastTime;
    }
}
