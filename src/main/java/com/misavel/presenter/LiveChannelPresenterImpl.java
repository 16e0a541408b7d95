/*
 * Connects the live channel screen to LiveChannelModelImpl. Both requests are sent to the model
 * with this presenter as listener, and the model's two result callbacks are forwarded unchanged to
 * the LiveChannelView. Calls are null-checked, so results are dropped when no view is set.
 */
package com.misavel.presenter;

import android.content.Context;

import com.jalnotor.sdk.column.ColumnBean;
import com.jalnotor.sdk.media.MediaBean;
import com.misavel.model.LiveChannelModel;
import com.misavel.model.LiveChannelModelImpl;
import com.misavel.views.iview.LiveChannelView;

import java.util.ArrayList;
import java.util.List;

public class LiveChannelPresenterImpl implements LiveChannelPresenter,LiveChannelModelImpl.OnListener{

    private Context mContext;
    private LiveChannelView mLiveChannelView;
    private LiveChannelModel mLiveChannelModel;

    public LiveChannelPresenterImpl(Context context, LiveChannelView liveChannelView) {
        mContext = context;
        mLiveChannelView = liveChannelView;
        // The model is created here, one per presenter.
        mLiveChannelModel = new LiveChannelModelImpl();
    }

    @Override
    public void getLiveChannel() {
        if (mLiveChannelModel != null) {
            mLiveChannelModel.getLiveChannel(this);
        }
    }

    @Override
    public void getLiveChannelDetail() {
        if (mLiveChannelModel != null) {
            mLiveChannelModel.getLiveChannelDetail(this);
        }
    }

    /**
     * Receives the channel list as ColumnBean items and passes it on.
     */
    @Override
    public void getLiveChannelResult(List<ColumnBean> mediaBeanList) {
        if (mLiveChannelView != null) {
            mLiveChannelView.getLiveChannelResult(mediaBeanList);
        }
    }

    /**
     * Receives the detailed media items and passes them on.
     */
    @Override
    public void getLiveChannelDetailResult(ArrayList<MediaBean> mediaBeanList) {
        if (mLiveChannelView != null) {
            mLiveChannelView.getLiveChannelDetailResult(mediaBeanList);
        }
    }
}
