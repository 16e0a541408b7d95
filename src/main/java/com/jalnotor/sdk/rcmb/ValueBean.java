/*
 * Serializable model of one recommended entry, copied field by field from a parsed ValuesBean and
 * completed later through setters. Text fields that hold numbers are parsed to ints in the
 * constructor. The score is kept as text and read back either as a tenths-based decimal string or
 * as a raw int.
 */
package com.jalnotor.sdk.rcmb;

import android.text.TextUtils;

import java.io.Serializable;

public class ValueBean implements Serializable{
 	private int mColumnId;
    private int mColumnType;
    private int mCategoryId;
    private int mMeta;
    private int mediaLine;
    private String mUrl;
    private String mMediaId;
    private String mPixel;
    private String mScore;
    private String mSerial;
    private boolean isNew;
    private String mDataType;
    private int mSearchMode;
    private String mKeyValue;
    private String rcmbId;
    private boolean all;
    private String hfCode;

    private long startUtc;// 限时开始时间
    private long endUtc;// 限时结束时间
    private int categoryLine;	// 内容类别在行中的位置
    private String mediaLayout;
    private int ztcode;// 专题 code
    private String mCode;
    private int mPrice;
    private int is1080p;
    private int isPay = 0;
    private int consumeType;

    /**
     * A null source returns early and leaves every field at its Java default (0, null, false).
     * Column type, pixel, isNew, rcmbId, all, category line, media line and media layout are never
     * set here and must come from setters.
     */
    public ValueBean(RcmbBeanV3.RcmbBean.RowsBean.ItemsBean.ValuesBean valuesBean) {
        if (valuesBean == null) {
            return;
        }
        // Column id is copied straight from the source as an int, unlike category id and search
        // mode, which need parsing.
        setColumnId(valuesBean.getColumnId());
        // unparsable category id falls back to -1
        int categoryId = -1;
        try {
            // parseInt throws for null, blank or non-numeric text; for example, "12" gives 12,
            // while "abc" keeps the fallback.
            categoryId = Integer.parseInt(valuesBean.getCategoryId());
        } catch (Exception e) {
        }
        setCategoryId(categoryId);
        setMeta(valuesBean.getMeta());
        setUrl(valuesBean.getUrl());
        setMediaId(valuesBean.getMediaId());
        // The score is stored as text by concatenation, so a value of 87 becomes "87"; getScore
        // and getScoreInt parse it back.
        setScore(valuesBean.getScore() + "");
        setSerial(valuesBean.getSerial());

        setDataType(valuesBean.getDataType());
        // unparsable search mode falls back to -1
        int searchMode = -1;
        try {
            searchMode = Integer.parseInt(valuesBean.getSearchMode());
        } catch (Exception e) {
        }
        setSearchMode(searchMode);
        setKeyValue(valuesBean.getKeyvalue());
        setStartUtc(valuesBean.getStartUTC());
        setEndUtc(valuesBean.getEndUTC());
        // This overwrites the field's 0 default, so that default only matters for beans made with
        // the no-argument constructor.
        setIsPay(valuesBean.getIsPay());
        setHfCode(valuesBean.getHfCode());
        setZtcode(valuesBean.getZtcode());

        // mCode is filled from the same hfCode value as hfCode, so both fields hold equal text
        // after this constructor.
        setmCode(valuesBean.getHfCode());
        setmPrice(valuesBean.getPrice());
        setIs1080p(valuesBean.getIs1080p());
        setConsumeType(valuesBean.getConsumeType());
    }



    /**
     * For beans built entirely through setters; every field starts at its Java default, with isPay
     * at 0.
     */
    public ValueBean() {

    }

    public int getIsPay() {
        return isPay;
    }

    public void setIsPay(int isPay) {
        this.isPay = isPay;
    }

    public String getHfCode() {
        return hfCode;
    }

    public void setHfCode(String hfCode) {
        this.hfCode = hfCode;
    }

    public int getIs1080p() {
        return is1080p;
    }

    public void setIs1080p(int is1080p) {
        this.is1080p = is1080p;
    }

    public String getmCode() {
        return mCode;
    }

    public int getmPrice() {
        return mPrice;
    }

    public String getRcmbId() {
        return rcmbId;
    }

    public void setRcmbId(String rcmbId) {
        this.rcmbId = rcmbId;
    }

    public void setmCode(String mCode) {
        this.mCode = mCode;
    }

    public void setmPrice(int mPrice) {
        this.mPrice = mPrice;
    }

    public int getConsumeType() {
        return consumeType;
    }

    public void setConsumeType(int consumeType) {
        this.consumeType = consumeType;
    }

    public int getZtcode() {
        return ztcode;
    }

    public void setZtcode(int ztcode) {
        this.ztcode = ztcode;
    }

    public long getStartUtc() {
        return startUtc;
    }

    public long getEndUtc() {
        return endUtc;
    }

    public void setStartUtc(long startUtc) {
        this.startUtc = startUtc;
    }

    public void setEndUtc(long endUtc) {
        this.endUtc = endUtc;
    }

    public int getColumnId() {
        return mColumnId;
    }

    public void setColumnId(int columnId) {
        mColumnId = columnId;
    }

    public int getColumnType() {
        return mColumnType;
    }

    public void setColumnType(int columnType) {
        mColumnType = columnType;
    }

    public int getCategoryId() {
        return mCategoryId;
    }

    public void setCategoryId(int categoryId) {
        mCategoryId = categoryId;
    }

    public int getMeta() {
        return mMeta;
    }

    public void setMeta(int meta) {
        mMeta = meta;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getMediaId() {
        return mMediaId;
    }

    public void setMediaId(String mediaId) {
        mMediaId = mediaId;
    }

    public String getPixel() {
        return mPixel;
    }

    public void setPixel(String pixel) {
        mPixel = pixel;
    }

    /**
     * Treats the stored integer as tenths: "87" gives "8.7" and "120" gives "12.0". Null or empty
     * text is returned as is, and unparsable text counts as 0, giving "0.0".
     */
    public String getScore() {
        if(TextUtils.isEmpty(mScore)){
            return mScore;
        }
        int score = 0;
        try {

            score = Integer.valueOf(mScore);
        }catch (Exception e){

        }
        return score/10+"."+score%10;
    }

    /**
     * Returns the raw stored integer without the tenths formatting, for example 87 for "87"; null,
     * empty or unparsable text gives 0.
     */
    public int getScoreInt() {
        int score = 0;
        try {

            score = Integer.valueOf(mScore);
        }catch (Exception e){

        }
        return score;
    }

    /**
     * No parsing happens here; non-empty text that does not parse is only treated as 0 later by
     * the getters.
     */
    public void setScore(String score) {

        mScore = score;
    }

    public String getSerial() {
        return mSerial;
    }

    public void setSerial(String serial) {
        mSerial = serial;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public String getDataType() {
        return mDataType;
    }

    public void setDataType(String dataType) {
        mDataType = dataType;
    }

    public int getSearchMode() {
        return mSearchMode;
    }

    public void setSearchMode(int searchMode) {
        mSearchMode = searchMode;
    }

    public String getKeyValue() {
        return mKeyValue;
    }

    public void setKeyValue(String keyvalue) {
        mKeyValue = keyvalue;
    }

    public int getCategoryLine() {
        return categoryLine;
    }

    public boolean isAll() {
        return all;
    }

    public int getMediaLine() {
        return mediaLine;
    }

    public String getMediaLayout() {
        return mediaLayout;
    }

    public void setCategoryLine(int categoryLine) {
        this.categoryLine = categoryLine;
    }

    public void setAll(boolean all) {
        this.all = all;
    }

    public void setMediaLine(int mediaLine) {
        this.mediaLine = mediaLine;
    }

    public void setMediaLayout(String mediaLayout) {
        this.mediaLayout = mediaLayout;
    }

    /**
     * Shows the raw mScore text rather than the formatted score, and leaves out rcmbId, hfCode,
     * isPay and consumeType.
     */
    @Override
    public String toString() {
        return "ValueBean{" +
                "mColumnId=" + mColumnId +
                ", mColumnType=" + mColumnType +
                ", mCategoryId=" + mCategoryId +
                ", mMeta=" + mMeta +
                ", mUrl='" + mUrl + '\'' +
                ", mMediaId='" + mMediaId + '\'' +
                ", mPixel='" + mPixel + '\'' +
                ", mScore='" + mScore + '\'' +
                ", mSerial='" + mSerial + '\'' +
                ", isNew=" + isNew +
                ", mDataType='" + mDataType + '\'' +
                ", mSearchMode=" + mSearchMode +
                ", mKeyValue='" + mKeyValue + '\'' +
                ", startUtc=" + startUtc +
                ", endUtc=" + endUtc +
                ", categoryLine=" + categoryLine +
                ", all=" + all +
                ", mediaLine=" + mediaLine +
                ", mediaLayout='" + mediaLayout + '\'' +
                ", ztcode=" + ztcode +
                ", mCode='" + mCode + '\'' +
                ", mPrice=" + mPrice +
                ", is1080p=" + is1080p +
                '}';
    }
}
