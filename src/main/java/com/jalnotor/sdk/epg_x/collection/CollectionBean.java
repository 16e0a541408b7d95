/*
 * Holds one favourite record that pairs a media item with a user. CollectionDataUtil reads mediaId
 * and userId when adding a favourite, and also id when cancelling one.
 */
package com.jalnotor.sdk.epg_x.collection;

import java.io.Serializable;

public class CollectionBean implements Serializable{
    /**
     * Stays 0 unless set. cancelCollection leaves the id key out only when it is -1, so a bean
     * from the two-argument constructor sends id 0.
     */
    private int id;
    private String mediaId;
    private String userId;

    public CollectionBean() {
    }

    public CollectionBean(String mediaId, String userId) {
        this.mediaId = mediaId;
        this.userId = userId;
    }

    public CollectionBean(int id, String mediaId, String userId) {
        this.id = id;
        this.mediaId = mediaId;
        this.userId = userId;
    }

    public int getId() {
        return id;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getUserId() {
        return userId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "CollectionBean{" +
                "id=" + id +
                ", mediaId='" + mediaId + '\'' +
                ", userId='" + userId + '\'' +
                '}';
    }
}
