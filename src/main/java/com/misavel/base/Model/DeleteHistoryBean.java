package com.misavel.base.Model;

/**
 * One entry of the watch-history removal body: {"mediaId":…, "userId":…}.
 */
public class DeleteHistoryBean {
    private String mediaId;
    private String userId;

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
