/*
 * Relays watch-record requests to WatchRecordModelImpl and its replies to the WatchRecordView.
 * Records load as DBBean items. Deletion takes a MediaBean list and ends in a success or an error
 * callback.
 */
package com.misavel.presenter;

import android.content.Context;

import com.jalnotor.sdk.media.MediaBean;
import com.misavel.base.db.DBBean;
import com.misavel.model.WatchRecordModel;
import com.misavel.model.WatchRecordModelImpl;
import com.misavel.views.iview.WatchRecordView;

import java.util.List;

public class WatchRecordPresenterImpl implements WatchRecordPresenter, WatchRecordModelImpl.OnInitDataListener {

    private Context mContext;

    private WatchRecordView mWatchRecordView;

    private WatchRecordModel mWatchRecordModel;

    public WatchRecordPresenterImpl(Context context, WatchRecordView watchRecordView) {

        this.mContext = context;
        this.mWatchRecordView = watchRecordView;
        mWatchRecordModel = new WatchRecordModelImpl();
    }

    @Override
    public void getWatchRecord() {
        if (mWatchRecordModel != null) {
            // No Context is passed here; the model receives only this listener.
            mWatchRecordModel.getWatchRecord(this);
        }
    }

    @Override
    public void delWatchRecord(List<MediaBean> sourceProgress) {
        if (mWatchRecordModel != null) {
            // The list goes to the model as given, and the outcome returns through delSuccess or
            // delError.
            mWatchRecordModel.delWatchRecord(this, sourceProgress);
        }
    }

    @Override
    public void onResult(List<DBBean> baseBeen) {
        if (mWatchRecordView != null) {
            mWatchRecordView.onResult(baseBeen);
        }
    }

    @Override
    public void delSuccess() {
        // Each callback is dropped when no view is set; success is forwarded to the view's
        // delSueccess method.
        if (mWatchRecordView != null) {
            mWatchRecordView.delSueccess();
        }
    }

    @Override
    public void delError() {
        if (mWatchRecordView != null) {
            mWatchRecordView.delError();
        }
    }
}
