/*
 * Declares loading watch records and deleting a given list of them.
 */
package com.misavel.presenter;

import com.jalnotor.sdk.media.MediaBean;

import java.util.List;

public interface WatchRecordPresenter {

    void getWatchRecord();

    void delWatchRecord(List<MediaBean> list);
}
