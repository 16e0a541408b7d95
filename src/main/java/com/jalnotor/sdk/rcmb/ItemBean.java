/*
 * Flattens one V3 item into a serializable bean of plain fields. The two-argument constructor
 * copies each source field through the setters, turns the string code into an int and wraps the
 * values in a new ValueBean. It then chooses which URL the image and back image hold, based on the
 * mode's roll type. The no-argument constructor leaves every field at its default, for code that
 * fills the bean through setters. Apart from the constructor, each method only reads or writes one
 * field.
 */
package com.jalnotor.sdk.rcmb;

import java.io.Serializable;

public class ItemBean implements Serializable {
    private int mType;
    private int mColumnId;
    private int rcmbId;
    private String mIcon;
    private String mImageUrl;
    private String mImageType;
    private String mTitle;
    private String mSubTitle;
    private String mLayout;
    /**
     * Numeric form of the source's code string; 0 when that string is missing or not an integer.
     */
    private int mCode;
    private ValueBean mValue;
    private String mTVTitle;
    private int isFull;
    private int topMargin;
    private int bottomMargin;
    private String cateId;
    private int isShare;
    private int fFlag;
    /**
     * Starts as the source's back image URL and may then be replaced by the poster, image or
     * thumbnail URL, depending on the roll type.
     */
    private String mBackImgUrl;
    private String mPosterUrl;
    private String mThumbNailUrl;
    private String mMtitle;

    private String desc;


    /**
     * The extend and child item objects stay the source's own nested types; the setters store the
     * references they are given without converting them.
     */
    private RcmbBeanV3.RcmbBean.RowsBean.ItemsBean.ExtendBean extendBean;
    private RcmbBeanV3.RcmbBean.RowsBean.ItemsBean.RcmbChildItem rcmbChildItem;

    public String getmMtitle() {
        return mMtitle;
    }

    public void setmMtitle(String mMtitle) {
        this.mMtitle = mMtitle;
    }

    public RcmbBeanV3.RcmbBean.RowsBean.ItemsBean.RcmbChildItem getRcmbChildItem() {
        return rcmbChildItem;
    }

    public void setRcmbChildItem(RcmbBeanV3.RcmbBean.RowsBean.ItemsBean.RcmbChildItem rcmbChildItem) {
        this.rcmbChildItem = rcmbChildItem;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public ItemBean() {

    }

    /**
     * The setters run before the roll-type switch because the switch reads the poster, image and
     * thumbnail URLs back through the getters; moving the switch earlier would read nulls. The
     * source item must be non-null, since its getters are called at once.
     */
    public ItemBean(RcmbBeanV3.RcmbBean.RowsBean.ItemsBean itemBeanV3, int modeRollType) {

        setmColumnId(itemBeanV3.getColumnId());
        setRcmbId(itemBeanV3.getRcmbId());
        setType(itemBeanV3.getType());
        setIcon(itemBeanV3.getIcon());
        setImageUrl(itemBeanV3.getImageUrl());
        setmPosterUrl(itemBeanV3.getPosterUrl());
        setmThumbNailUrl(itemBeanV3.getThumbnailUrl());
        setImageType(itemBeanV3.getImageType());
        setTitle(itemBeanV3.getTitle());
        setmMtitle(itemBeanV3.getmTitle());
        setSubTitle(itemBeanV3.getSubtitle());
        setLayout(itemBeanV3.getLayout());
        setDesc(itemBeanV3.getDesc());
        // Integer.parseInt throws on null, empty or non-numeric text, so "12" yields 12 while
        // "abc" or null leave code at 0. The catch takes any exception, so nothing escapes the
        // constructor from here.
        int code = 0;
        try {
            code = Integer.parseInt(itemBeanV3.getZtCode());
        } catch (Exception e) {

        }
        setCode(code);
        setmTVTitle(itemBeanV3.getTVTitle());
        setIsFull(itemBeanV3.getIsFull());
        setBottomMargin(itemBeanV3.getBottomMargin());
        setTopMargin(itemBeanV3.getTopMargin());
        setIsShare(itemBeanV3.getIsShare());
        setCateId(itemBeanV3.getCateId());
        setfFlag(itemBeanV3.getfFlag());
        setmBackImgUrl(itemBeanV3.getmBackImgUrl());
        // A new ValueBean is built from the source values on each construction.
        setValue(new ValueBean(itemBeanV3.getValues()));
        setExtendBean(itemBeanV3.getExtend());
        setRcmbChildItem(itemBeanV3.getRcmbChildItem());

        // pick the image source according to the roll type of the mode
        switch (modeRollType) {
            // Roll types -1 and 1 use the poster URL for both the image and the back image. They
            // also write it into the source item, so the caller's V3 bean changes as a side
            // effect; ModeBean passes -1 for every item.
            case -1:
            case 1:
                itemBeanV3.setmBackImgUrl(itemBeanV3.getPosterUrl());
                itemBeanV3.setImageUrl(itemBeanV3.getPosterUrl());
                setmBackImgUrl(getmPosterUrl());
                setImageUrl(getmPosterUrl());
                break;
            // Roll types 0 and 3 keep the image URL and copy it into the back image; the source
            // item is left as it was.
            case 0:
            case 3:
                setmBackImgUrl(getImageUrl());
                setmBackImgUrl(getImageUrl());
                break;
            // Roll type 2 does the same as -1 and 1 but with the thumbnail URL, again writing into
            // the source item. Any other value skips the switch, so image and back image keep the
            // values copied from the source.
            case 2:
                itemBeanV3.setmBackImgUrl(itemBeanV3.getThumbnailUrl());
                itemBeanV3.setImageUrl(itemBeanV3.getThumbnailUrl());
                setmBackImgUrl(getmThumbNailUrl());
                setImageUrl(getmThumbNailUrl());
                break;
        }

    }


    public RcmbBeanV3.RcmbBean.RowsBean.ItemsBean.ExtendBean getExtendBean() {
        return extendBean;
    }

    public void setExtendBean(RcmbBeanV3.RcmbBean.RowsBean.ItemsBean.ExtendBean extendBean) {
        this.extendBean = extendBean;
    }

    public String getmBackImgUrl() {
        return mBackImgUrl;
    }

    public void setmBackImgUrl(String mBackImgUrl) {
        this.mBackImgUrl = mBackImgUrl;
    }

    public int getfFlag() {
        return fFlag;
    }

    public void setfFlag(int fFlag) {
        this.fFlag = fFlag;
    }

    public String getCateId() {
        return cateId;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    public int getIsShare() {
        return isShare;
    }

    public void setIsShare(int isShare) {
        this.isShare = isShare;
    }

    public int getmColumnId() {
        return mColumnId;
    }

    public void setmColumnId(int mColumnId) {
        this.mColumnId = mColumnId;
    }

    public int getRcmbId() {
        return rcmbId;
    }

    public void setRcmbId(int rcmbId) {
        this.rcmbId = rcmbId;
    }

    public String getmPosterUrl() {
        return mPosterUrl;
    }

    public void setmPosterUrl(String mPosterUrl) {
        this.mPosterUrl = mPosterUrl;
    }

    public String getmThumbNailUrl() {
        return mThumbNailUrl;
    }

    public void setmThumbNailUrl(String mThumbNailUrl) {
        this.mThumbNailUrl = mThumbNailUrl;
    }

    public int getIsFull() {
        return isFull;
    }

    public int getTopMargin() {
        return topMargin;
    }

    public int getBottomMargin() {
        return bottomMargin;
    }

    public void setIsFull(int isFull) {
        this.isFull = isFull;
    }

    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }

    public void setBottomMargin(int bottomMargin) {
        this.bottomMargin = bottomMargin;
    }

    public String getmTVTitle() {
        return mTVTitle;
    }

    public void setmTVTitle(String mTVTitle) {
        this.mTVTitle = mTVTitle;
    }

    public int getType() {
        return mType;
    }

    public void setType(int mType) {
        this.mType = mType;
    }

    public String getIcon() {
        return mIcon;
    }

    public void setIcon(String mIcon) {
        this.mIcon = mIcon;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String mImageUrl) {
        this.mImageUrl = mImageUrl;
    }

    public String getImageType() {
        return mImageType;
    }

    public void setImageType(String mImageType) {
        this.mImageType = mImageType;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getSubTitle() {
        return mSubTitle;
    }

    public void setSubTitle(String mSubTitle) {
        this.mSubTitle = mSubTitle;
    }

    public String getLayout() {
        return mLayout;
    }

    public void setLayout(String mLayout) {
        this.mLayout = mLayout;
    }

    public int getCode() {
        return mCode;
    }

    public void setCode(int mCode) {
        this.mCode = mCode;
    }

    public ValueBean getValue() {
        return mValue;
    }

    public void setValue(ValueBean mValue) {
        this.mValue = mValue;
    }

    /**
     * Prints type, column id and the display fields only, with mColumnId following mType and no
     * comma between them. rcmbId, cateId, the share and flag values and the poster, thumbnail and
     * back image URLs are not printed.
     */
    @Override
    public String toString() {
        return "ItemBean{" +
                "mType=" + mType +
                "mColumnId:" + mColumnId +
                ", mIcon='" + mIcon + '\'' +
                ", mImageUrl='" + mImageUrl + '\'' +
                ", mImageType='" + mImageType + '\'' +
                ", mTitle='" + mTitle + '\'' +
                ", mSubTitle='" + mSubTitle + '\'' +
                ", mLayout='" + mLayout + '\'' +
                ", mCode=" + mCode +
                ", mValue=" + mValue +
                ", mTVTitle='" + mTVTitle + '\'' +
                ", isFull=" + isFull +
                ", topMargin=" + topMargin +
                ", bottomMargin=" + bottomMargin +
                '}';
    }
}
