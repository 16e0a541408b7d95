/*
 * Carries one page of results: a total count, a page count and a list of the nested ItemBean
 * records. The wrapper and its nested type are plain holders with no conversion logic. Each method
 * either returns or stores one field, except toString. Fields start at 0 or null until set, since
 * no constructor is declared.
 */
package com.jalnotor.sdk.rcmb;

import java.io.Serializable;
import java.util.List;

/**
 * Holds two counts and a list. Inside this file ItemBean resolves to the nested
 * ItemWrapperBeanRetrofit.ItemBean below, which shadows com.jalnotor.sdk.rcmb.ItemBean. Code that means
 * the top-level type here must use its full name.
 */
public class ItemWrapperBeanRetrofit implements Serializable {
    /**
     * Counts are stored as given; nothing here checks that pagecount or the list size agree with
     * totalcount.
     */
    private int totalcount;
    private int pagecount;
    /**
     * Elements are the nested ItemBean, not the top-level one. A List of top-level beans, such as
     * ModeBean's items, is a different type and cannot be assigned here.
     */
    private List<ItemBean> list;

    public int getTotalcount() {
        return totalcount;
    }

    public void setTotalcount(int totalcount) {
        this.totalcount = totalcount;
    }

    public int getPagecount() {
        return pagecount;
    }

    public void setPagecount(int pagecount) {
        this.pagecount = pagecount;
    }

    /**
     * Returns the stored list itself, so changes made through it show in this wrapper; it is null
     * until setList is called.
     */
    public List<ItemBean> getList() {
        return list;
    }

    public void setList(List<ItemBean> list) {
        this.list = list;
    }

    /**
     * The list prints through each nested element's toString, or as null when unset.
     */
    @Override
    public String toString() {
        return "ItemWrapperBean{" +
                "totalcount=" + totalcount +
                ", pagecount=" + pagecount +
                ", list=" + list +
                '}';
    }


    /**
     * Static, so it can be created without a wrapper instance. It carries only plain fields set
     * one by one: no V3 constructor, no back image, description, extend or child item. It does
     * implement Serializable, like the wrapper that holds it.
     */
    public static class ItemBean implements Serializable {
        private int mColumnId;
        private int rcmbId;
        private int topMargin;
        private int bottomMargin;
        private int isFull;
        private int mType;
        private String mIcon;
        private String mImageUrl;
        private String mImageType;
        private String mTitle;
        private String mSubTitle;
        private String mLayout;
        /**
         * Uses the same ValueBean type as the top-level ItemBean.
         */
        private ValueBean mValue;
        private String mTVTitle;
        private String cateId;
        private int isShare;
        private int fFlag;
        private String mPosterUrl;
        private String mThumbNailUrl;

        /**
         * A plain int set directly; unlike the top-level bean, nothing here parses it from a
         * string code.
         */
        private int mCode;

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
         * Prints type, display fields, code, value and margins. Column id, rcmbId, cateId, share,
         * flag, poster and thumbnail URLs are left out.
         */
        @Override
        public String toString() {
            return "ItemBean{" +
                    "mType=" + mType +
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
}
