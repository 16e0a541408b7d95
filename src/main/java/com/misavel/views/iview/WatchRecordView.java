/*
 * Receives watch-record entries, and separate success and error signals for deletion.
 */
package com.misavel.views.iview;

import com.misavel.base.db.DBBean;

import java.util.List;

public interface WatchRecordView {
    void onResult(List<DBBean> list);
    void delSueccess();
    void delError();
}
