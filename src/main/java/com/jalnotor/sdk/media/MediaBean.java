/*
 * Carries one media item as read by MediaDataUtil.parseMedia, plus client-side state such as the
 * serial last played locally. Most fields come from optInt, optLong or optString, so absent keys
 * read as 0 or "". categoryIds, categoryList, quality, urls, ads and mRecordBean stay null when
 * their key is missing. Some setters are public and others package-private, so code outside this
 * package can change only part of a bean. clone() makes a shallow copy that shares lists, arrays
 * and nested beans with the original.
 */
package com.jalnotor.sdk.media;

import com.jalnotor.sdk.ad.AdBean;
import com.jalnotor.sdk.playback.RecordBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 媒资对象. Filled by MediaDataUtil from the EPGS media replies; the JSON keys are the field
 * names below ("record" holds the playback record of a type 9999 search result).
 */
public class MediaBean implements Serializable, Cloneable {

    private String id;
    private String title;
    /**
     * parseMedia never sets this field, so it is filled only through setUserId.
     */
    private String userId;
    private int columnId;
    private int meta;
    private int type;
    private String image;
    private String thumbnail;
    private String poster;
    private String description;
    private String actor;
    private String area;
    private int year;
    private String category;
    /**
     * Null when the categoryIds key is absent. Elements that are not numbers read as 0 through
     * optInt.
     */
    private List<Integer> categoryIds;
    /**
     * Null when the key is absent. Elements that are not objects are skipped, so the list can be
     * shorter than the JSON array.
     */
    private ArrayList<MCategoryBean> categoryList;
    /**
     * 媒资的评分，score /10 + '.' + score % 10
     */
    private int score;
    private int price;
    private int isPay;
    private int consumeType;
    private int isShare;
    private int is1080p;
    private int isHide;
    private int supportPlayback;
    /**
     * playCount and duration are read with optLong, while timeLen is an int. No conversion between
     * duration and timeLen happens here.
     */
    private long playCount;
    private long duration;
    private int timeLen;
    /**
     * Read from the media object's own JSON. It is separate from the page count that MediaListBean
     * carries for a list reply.
     */
    private int pagecount;
    /**
     * totalSerial and curSerial come from the server. curLocalSerial below is kept apart from them
     * and is never overwritten by parsing.
     */
    private int totalSerial;
    private int curSerial;
    // last serial played on this device, not sent by the server
    private int curLocalSerial;
    /**
     * One entry per element of the quality JSON array, each read with optString. Null when the key
     * is absent.
     */
    private String[] quality;
    /**
     * Built field by field from the urls array. Null when the key is absent, and an empty list for
     * an empty array.
     */
    private ArrayList<UrlBean> urls;
    /**
     * Filled by Gson from the ads array as a whole, unlike the other nested lists, which are
     * parsed key by key.
     */
    private List<AdBean> ads;
    /**
     * Set through PlaybackDataUtil.parseJsonToRecordBean only when the JSON has a record object.
     */
    private RecordBean mRecordBean;
    /**
     * Read from the key backImgUrl. mVodSubTitle below is read from the key subTitle.
     */
    private String mBackImgUrl;
    private String mVodSubTitle;

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getColumnId() {
        return columnId;
    }

    public void setColumnId(int columnId) {
        this.columnId = columnId;
    }

    public int getMeta() {
        return meta;
    }

    public void setMeta(int meta) {
        this.meta = meta;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Like actor, area, year and several later setters, this setter is package-private, so only
     * parseMedia and other code in this package can set it.
     */
    void setDescription(String description) {
        this.description = description;
    }

    public String getActor() {
        return actor;
    }

    void setActor(String actor) {
        this.actor = actor;
    }

    public String getArea() {
        return area;
    }

    void setArea(String area) {
        this.area = area;
    }

    public int getYear() {
        return year;
    }

    void setYear(int year) {
        this.year = year;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public List<Integer> getCategoryIds() {
        return categoryIds;
    }

    public void setCategoryIds(List<Integer> categoryIds) {
        this.categoryIds = categoryIds;
    }

    public ArrayList<MCategoryBean> getCategoryList() {
        return categoryList;
    }

    void setCategoryList(ArrayList<MCategoryBean> categoryList) {
        this.categoryList = categoryList;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    /**
     * Treats score as tenths: 87 gives "8.7", 90 gives "9.0" and 5 gives "0.5".
     */
    public String getFormatScore() {
        return score / 10 + "." + score % 10;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getIsPay() {
        return isPay;
    }

    public void setIsPay(int isPay) {
        this.isPay = isPay;
    }

    public int getConsumeType() {
        return consumeType;
    }

    public void setConsumeType(int consumeType) {
        this.consumeType = consumeType;
    }

    public int getIsShare() {
        return isShare;
    }

    void setIsShare(int isShare) {
        this.isShare = isShare;
    }

    public int getIs1080p() {
        return is1080p;
    }

    public void setIs1080p(int is1080p) {
        this.is1080p = is1080p;
    }

    public int getIsHide() {
        return isHide;
    }

    void setIsHide(int isHide) {
        this.isHide = isHide;
    }

    public int getSupportPlayback() {
        return supportPlayback;
    }

    void setSupportPlayback(int supportPlayback) {
        this.supportPlayback = supportPlayback;
    }

    public long getPlayCount() {
        return playCount;
    }

    void setPlayCount(long playCount) {
        this.playCount = playCount;
    }

    public long getDuration() {
        return duration;
    }

    void setDuration(long duration) {
        this.duration = duration;
    }

    public int getTimeLen() {
        return timeLen;
    }

    void setTimeLen(int timeLen) {
        this.timeLen = timeLen;
    }

    public int getPagecount() {
        return pagecount;
    }

    void setPagecount(int pagecount) {
        this.pagecount = pagecount;
    }

    public int getTotalSerial() {
        return totalSerial;
    }

    public void setTotalSerial(int totalSerial) {
        this.totalSerial = totalSerial;
    }

    public int getCurSerial() {
        return curSerial;
    }

    public void setCurSerial(int curSerial) {
        this.curSerial = curSerial;
    }

    public int getCurLocalSerial() {
        return curLocalSerial;
    }

    /**
     * parseMedia never touches this value, so it lives only on this object and on clones made
     * after it was set.
     */
    public void setCurLocalSerial(int curLocalSerial) {
        this.curLocalSerial = curLocalSerial;
    }

    public String[] getQuality() {
        return quality;
    }

    void setQuality(String[] quality) {
        this.quality = quality;
    }

    public ArrayList<UrlBean> getUrls() {
        return urls;
    }

    public void setUrls(ArrayList<UrlBean> urls) {
        this.urls = urls;
    }

    public List<AdBean> getAds() {
        return ads;
    }

    void setAds(List<AdBean> ads) {
        this.ads = ads;
    }

    public RecordBean getmRecordBean() {
        return mRecordBean;
    }

    void setmRecordBean(RecordBean mRecordBean) {
        this.mRecordBean = mRecordBean;
    }

    public String getmBackImgUrl() {
        return mBackImgUrl;
    }

    public void setmBackImgUrl(String mBackImgUrl) {
        this.mBackImgUrl = mBackImgUrl;
    }

    public String getmVodSubTitle() {
        return mVodSubTitle;
    }

    public void setmVodSubTitle(String mVodSubTitle) {
        this.mVodSubTitle = mVodSubTitle;
    }
}
