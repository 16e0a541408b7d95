/*
 * Serializable holder of one page of catch-up records; the paging numbers can be set but have no
 * getters here, so only the record list can be read back.
 */
package com.jalnotor.sdk.playback;

import java.io.Serializable;
import java.util.List;

/**
 * One page of catch-up records: {pageSize, startIndex, totalCount, records}.
 */
public class PlaybackBean implements Serializable {

    private int pageSize;
    private int startIndex;
    private int totalCount;
    /**
     * Null until setRecordBeanList is called; the list is kept as passed, not copied.
     */
    private List<RecordBean> recordBeanList;

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<RecordBean> getRecordBeanList() {
        return recordBeanList;
    }

    public void setRecordBeanList(List<RecordBean> recordBeanList) {
        this.recordBeanList = recordBeanList;
    }
}
