/*
 * Converts one V3 rcmb entry into a serializable bean holding its settings, a list of RowBean rows
 * and a list of top-level ItemBean items. The converting constructor copies the scalar settings
 * through setters, then builds rows and items from the source lists. The no-argument constructor
 * leaves everything null or 0 for setter-based filling. RcmbBean creates one of these for each
 * entry of its source list. The constructor does not touch itemWrapperBeen, which is only set
 * through its setter.
 */
package com.jalnotor.sdk.rcmb;

import android.support.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ModeBean implements Serializable {

    /**
     * A constant key string and more-type values 1 to 3. moreType itself is copied from the source
     * as a raw int and is not checked against these.
     */
    public static final  String KEY_MORE_TYPE          = "key_more_type";
    public static final  int    MORE_TYPE_COLUMN       = 1;
    public static final  int    MORE_TYPE_COLUMN_CATEGORY       = 2;
    public static final  int    MORE_TYPE_V3       = 3;

    /**
     * Rolling type constants 100 and 101. The constructor stores the source rolling type
     * unchanged, without mapping it to these.
     */
    public static final  int    ROLLING_TYPE_VERTICAL       = 100;
    public static final  int    ROLLING_TYPE_HORIZONTAL       = 101;


    private int mRollingType;

    private int mMode;
    private int appoint;

    public String getRcmbId() {
        return rcmbId;
    }

    public void setRcmbId(String rcmbId) {
        this.rcmbId = rcmbId;
    }

    /**
     * Stored as text; the constructor builds it with string concatenation, so an id of 42 is
     * stored as "42".
     */
    private String rcmbId;

    public int getPlayback() {
        return playback;
    }

    public void setPlayback(int playback) {
        this.playback = playback;
    }

    private int playback;

    public int getMode() {
        return mMode;
    }

    public void setMode(int mMode) {
        this.mMode = mMode;
    }

    public int getAppoint() {
        return appoint;
    }

    public void setAppoint(int appoint) {
        this.appoint = appoint;
    }

    public int getmRollingType() {
        return mRollingType;
    }

    public void setmRollingType(int mRollingType) {
        this.mRollingType = mRollingType;
    }

    private String            mTitle;
    private String            mIcon;
    private boolean              isHasMore;
    private int               mColumnId;
    private String            layout;
    private String            categoryId;
    private int moreType;


    public int getMoreType() {
        return moreType;
    }

    public void setMoreType(int moreType) {
        this.moreType = moreType;
    }

    /**
     * Items are the top-level ItemBean, a different type from ItemWrapperBeanRetrofit.ItemBean.
     */
    private List<ItemBean> mItems;
    private List<RowBean> mRows;


    public List<ItemWrapperBean> getItemWrapperBeen() {
        return itemWrapperBeen;
    }

    public void setItemWrapperBeen(List<ItemWrapperBean> itemWrapperBeen) {
        this.itemWrapperBeen = itemWrapperBeen;
    }

    private List<ItemWrapperBean>itemWrapperBeen;

    public ModeBean() {

    }

    public ModeBean(@NonNull RcmbBeanV3.RcmbBean rcmbBean) {
        setmRollingType(rcmbBean.getRollingType());
        setMode(rcmbBean.getMode());
        setMoreType(rcmbBean.getMoreType());
        setAppoint(rcmbBean.getAppoint());
        setTitle(rcmbBean.getTitle());
        setIcon(rcmbBean.getIcon());
        setHasMore(rcmbBean.isHasMore());
        setRcmbId(""+rcmbBean.getRcmbId());
        setColumnId(rcmbBean.getColumnId());
        setLayout(rcmbBean.getLayout());
        setCategoryId(rcmbBean.getCategoryId());
        setPlayback(rcmbBean.getPlayBack());
        // A null source row list leaves rows null, while an empty one gives an empty list, so
        // callers must handle both.
        List<RowBean> rows = null;
        List<RcmbBeanV3.RcmbBean.RowsBean> rowsV3 = rcmbBean.getRows();
        if (rowsV3 != null) {

            rows = new ArrayList<>();
            for (int i = 0; i < rowsV3.size(); i++) {
                rows.add(new RowBean(rowsV3.get(i)));
            }

        }
        setRows(rows);
        // Items are set only when the source list is non-empty, so for a null or empty source
        // mItems stays null rather than empty, unlike rows. Each item is built with roll type -1,
        // so its image and back image become the poster URL and the source item is rewritten the
        // same way.
        List<RcmbBeanV3.RcmbBean.RowsBean.ItemsBean> items = rcmbBean.getItems();
        if (items != null && items.size() > 0) {
            List<ItemBean> itemBeen = new ArrayList<ItemBean>();
            for (int i = 0; i < items.size(); i++) {
                itemBeen.add(new ItemBean(items.get(i), -1));
            }
            setItems(itemBeen);
        }
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getIcon() {
        return mIcon;
    }

    public void setIcon(String mIcon) {
        this.mIcon = mIcon;
    }

    public boolean isHasMore() {
        return isHasMore;
    }

    public void setHasMore(boolean hasMore) {
        isHasMore = hasMore;
    }

    public int getColumnId() {
        return mColumnId;
    }

    public void setColumnId(int mColumnId) {
        this.mColumnId = mColumnId;
    }

    public String getLayout() {
        return layout;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public List<ItemBean> getItems() {
        return mItems;
    }

    public void setItems(List<ItemBean> items) {
        mItems = items;
    }

    public List<RowBean> getRows() {
        return mRows;
    }

    public void setRows(List<RowBean> rows) {
        mRows = rows;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * Prints nested items and rows through their own toString; itemWrapperBeen and rcmbId are not
     * printed.
     */
    @Override
    public String toString() {
        return "ModeBean{" +
                "mRollingType=" + mRollingType +
                ", mMode=" + mMode +
                ", appoint=" + appoint +
                ", mTitle='" + mTitle + '\'' +
                ", mIcon='" + mIcon + '\'' +
                ", isHasMore=" + isHasMore +
                ", mColumnId=" + mColumnId +
                ", layout='" + layout + '\'' +
                ", categoryId='" + categoryId + '\'' +
                ", mItems=" + mItems +
                ", mRows=" + mRows +
                ", playback=" + playback +
                ", moreType=" + moreType +
                '}';
    }
}
