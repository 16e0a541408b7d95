/*
 * Serializable row model, filled either through setters or from a parsed RowsBean whose items it
 * turns into ItemBeans.
 */
package com.jalnotor.sdk.rcmb;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RowBean implements Serializable {
    private int row;

    private int mLine = 0;

    /**
     * Set only through setRcmbIdBeans; the RowsBean constructor leaves it null.
     */
    private List<RcmbIdBean> rcmbIdBeans;
    private List<ItemBean> mItems;
    private List<ItemWrapperBean> mItemWrappers;

    public RowBean() {
    }

    /**
     * Line and row are copied first because each ItemBean is built with getLine(), so every item
     * carries the row's line number.
     */
    public RowBean(RcmbBeanV3.RcmbBean.RowsBean rowsBean) {
        setLine(rowsBean.getLine());
        setRow(rowsBean.getRow());

        List<RcmbBeanV3.RcmbBean.RowsBean.ItemsBean> items = rowsBean.getItems();
        // A null item list from the source stays null rather than becoming an empty list, so
        // callers of getItems must check for null.
        List<ItemBean> itemBeans = null;
        if (items != null) {
            itemBeans = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                itemBeans.add(new ItemBean(items.get(i), getLine()));
            }
        }
        setItems(itemBeans);
    }

    public List<ItemWrapperBean> getmItemWrappers() {
        return mItemWrappers;
    }

    public void setmItemWrappers(List<ItemWrapperBean> mItemWrappers) {
        this.mItemWrappers = mItemWrappers;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getLine() {
        return mLine;
    }

    public void setLine(int line) {
        mLine = line;
    }

    public List<ItemBean> getItems() {
        return mItems;
    }

    public void setItems(List<ItemBean> items) {
        mItems = items;
    }

    public List<RcmbIdBean> getRcmbIdBeans() {
        return rcmbIdBeans;
    }

    public void setRcmbIdBeans(List<RcmbIdBean> rcmbIdBeans) {
        this.rcmbIdBeans = rcmbIdBeans;
    }

    /**
     * Prints line, row, ids and items but leaves out mItemWrappers.
     */
    @Override
    public String toString() {
        return "RowBean{" +
                "mLine=" + mLine +
                ", row=" + row +
                ", rcmbIdBeans=" + rcmbIdBeans +
                ", mItems=" + mItems +
                '}';
    }
}
