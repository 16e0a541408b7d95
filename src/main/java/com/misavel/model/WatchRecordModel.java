/*
 * Contract for loading and deleting watch-history records, with results reported through
 * WatchRecordModelImpl.OnInitDataListener.
 */
package com.misavel.model;

import com.jalnotor.sdk.media.MediaBean;

import java.util.List;

public interface WatchRecordModel {

    void getWatchRecord(final WatchRecordModelImpl.OnInitDataListener listener);

    void delWatchRecord(final WatchRecordModelImpl.OnInitDataListener listener,List<MediaBean> beanList);
}
