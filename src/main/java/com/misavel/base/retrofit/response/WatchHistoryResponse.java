/*
 * Extends NoDataBaseResponse with paging counts and a list of WatchHistoryBean entries, each
 * exposed through plain getters and setters.
 */
package com.misavel.base.retrofit.response;

import com.misavel.base.Model.WatchHistoryBean;

import java.util.List;

public class WatchHistoryResponse extends NoDataBaseResponse{
    private int totalPageCount;
    private int totalRecord;
    private List<WatchHistoryBean> list;

    public int getTotalPageCount() {
        return totalPageCount;
    }

    public void setTotalPageCount(int totalPageCount) {
        this.totalPageCount = totalPageCount;
    }

    public int getTotalRecord() {
        return totalRecord;
    }

    public void setTotalRecord(int totalRecord) {
        this.totalRecord = totalRecord;
    }

    /**
     * Returns the stored list itself, so changes made by a caller show up in this object.
     */
    public List<WatchHistoryBean> getList() {
        return list;
    }

    public void setList(List<WatchHistoryBean> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return super.toString()+"WatchHistoryResponse{" +
                "totalPageCount=" + totalPageCount +
                ", totalRecord=" + totalRecord +
                ", list=" + (list == null ? "null" : list.toString()) +
                '}';
    }
}
