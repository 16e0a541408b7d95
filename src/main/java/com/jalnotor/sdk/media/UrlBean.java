/*
 * Serializable value holder for one playable address of a media item, with its serial, quality,
 * format, duration and release time. Every field has a public getter, but thumbnail, hdId, sdId,
 * duration and releaseTime have package-private setters, so only code in com.jalnotor.sdk.media
 * can set them.
 */
package com.jalnotor.sdk.media;

import java.io.Serializable;

/**
 * 媒资的一个播放地址（一集、一个清晰度）. url is a "mop://" address that UrlUtil turns into an
 * OCS address; videoFormat 0 = m3u8, 1 = mp4.
 */
public class UrlBean implements Serializable {

    private String url;
    private String title;
    private String thumbnail;
    private String provider;
    private String hdId;
    private String sdId;
    private int serial;
    private int quality;
    private int videoFormat;
    private int duration;
    /**
     * Kept as a long while duration is an int; this class does not fix the unit of either.
     */
    private long releaseTime;
    /**
     * Primitive, so an unset value reads false; likewise the numeric fields read 0 when never set,
     * which for videoFormat means m3u8.
     */
    private boolean isfinal;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getHdId() {
        return hdId;
    }

    void setHdId(String hdId) {
        this.hdId = hdId;
    }

    public String getSdId() {
        return sdId;
    }

    void setSdId(String sdId) {
        this.sdId = sdId;
    }

    public int getSerial() {
        return serial;
    }

    public void setSerial(int serial) {
        this.serial = serial;
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public int getVideoFormat() {
        return videoFormat;
    }

    public void setVideoFormat(int videoFormat) {
        this.videoFormat = videoFormat;
    }

    public int getDuration() {
        return duration;
    }

    void setDuration(int duration) {
        this.duration = duration;
    }

    public long getReleaseTime() {
        return releaseTime;
    }

    void setReleaseTime(long releaseTime) {
        this.releaseTime = releaseTime;
    }

    public boolean isIsfinal() {
        return isfinal;
    }

    public void setIsfinal(boolean isfinal) {
        this.isfinal = isfinal;
    }
}
