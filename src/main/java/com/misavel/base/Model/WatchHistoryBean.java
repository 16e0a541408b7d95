/*
 * Carries one watch-history record: which user watched which media, where playback stood, and the
 * related times. One constructor builds an empty record to be filled through setters. The other
 * copies identity and display fields from a MediaBean and the current user. Every field has a
 * plain getter and setter with no checks. The class implements Serializable, so a whole instance
 * can go through Java serialization, and toString prints every field for logging.
 */
package com.misavel.base.Model;

import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.param.Parameter;

import java.io.Serializable;

public class WatchHistoryBean implements Serializable {

    /**
     * auto gen id for DB
     */
    private int id ;
    /**
     * creation time
     */
    private long createUtc;


    /**
     * user id
     */
    private String userId;

    /**
     * media id
     */
    private String mediaId;

    /**
     * save  bean to the special column id
     */
    private int columnId;

    /**
     * special column meta id
     */
    private String metaId;

    /**
     * Index numbers of media beans
     */
    private int serial;

    /**
     * title for MediaBean
     */
    private String title;

    /**
     * the lastest update time
     */
    private long playUtc;

    /**
     * image url for MediaBean
     */
    private String imageUrl;

    /**
     * current locate position of the media
     */
    private int playRate;

    /**
     * 时长
     */
    private long duration;
    /**
     * 回看code
     */
    private String code;

    /**
     * Neither constructor sets categoryId or backUtc; they stay 0 until their setters are called.
     */
    private int categoryId ;

    private long backUtc ;

    /**
     * Leaves every field at 0 or null; callers fill it through the setters.
     */
    public WatchHistoryBean() {
    }

    /**
     * Takes the user from Parameter.getUser() and copies id, column, title and image from the
     * MediaBean. metaId is the meta value turned into text by string concatenation, so a meta of 3
     * becomes "3". The DB id, createUtc, serial, playUtc, playRate, duration, code, categoryId and
     * backUtc keep their defaults of 0 or null until set.
     */
    public WatchHistoryBean(MediaBean bean) {
        userId = Parameter.getUser();
        mediaId = bean.getId();
        columnId = bean.getColumnId();
        setTitle(bean.getTitle());
        setImageUrl(bean.getImage());
        metaId = bean.getMeta() + "";

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getCreateUtc() {
        return createUtc;
    }

    public void setCreateUtc(long createUtc) {
        this.createUtc = createUtc;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public int getColumnId() {
        return columnId;
    }

    public void setColumnId(int columnId) {
        this.columnId = columnId;
    }

    public String getMetaId() {
        return metaId;
    }

    public void setMetaId(String metaId) {
        this.metaId = metaId;
    }

    public int getSerial() {
        return serial;
    }

    public void setSerial(int serial) {
        this.serial = serial;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getPlayUtc() {
        return playUtc;
    }

    public void setPlayUtc(long playUtc) {
        this.playUtc = playUtc;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getPlayRate() {
        return playRate;
    }

    public void setPlayRate(int playRate) {
        this.playRate = playRate;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public long getBackUtc() {
        return backUtc;
    }

    public void setBackUtc(long backUtc) {
        this.backUtc = backUtc;
    }

    /**
     * Includes every field, with createUtc and backUtc printed last. String fields are wrapped in
     * single quotes and numbers are not.
     */
    @Override
    public String toString() {
        return "WatchHistoryBean{" +
                "id=" + id +
                ", userId='" + userId + '\'' +
                ", mediaId='" + mediaId + '\'' +
                ", columnId=" + columnId +
                ", metaId='" + metaId + '\'' +
                ", serial=" + serial +
                ", title='" + title + '\'' +
                ", playUtc=" + playUtc +
                ", imageUrl='" + imageUrl + '\'' +
                ", playRate=" + playRate +
                ", duration=" + duration +
                ", code='" + code + '\'' +
                ", categoryId=" + categoryId +
                ", createUtc=" + createUtc +
                ", backUtc=" + backUtc +
                '}';
    }
}
