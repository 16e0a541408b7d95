/*
 * Passes subscription load and delete requests to SubscribeModelImpl, with the stored Context and
 * this presenter as callback, then relays each outcome to the SubscribeView. The load callback
 * carries no data, only the signal; the delete callback passes its result String through
 * unchanged.
 */
package com.misavel.presenter;

import android.content.Context;

import com.misavel.model.SubscribeModel;
import com.misavel.model.SubscribeModelImpl;
import com.misavel.views.iview.SubscribeView;

public class SubscribePresenterImpl implements SubscribePresenter, SubscribeModelImpl.OnSubscribeCallback {

    private Context mContext;

    private SubscribeView mSubscribeView;

    private SubscribeModel mSubscribeModel;

    public SubscribePresenterImpl(Context context, SubscribeView subscribeView) {

        this.mContext = context;
        this.mSubscribeView = subscribeView;
        mSubscribeModel = new SubscribeModelImpl();
    }

    @Override
    public void getSubscribeData() {
        // With no model set, this returns quietly and no callback follows.
        if(mSubscribeModel == null){
            return;
        }
        mSubscribeModel.getSubscribeData(mContext, this);
    }

    @Override
    public void delSubscribeData() {
        if(mSubscribeModel == null){
            return;
        }
        mSubscribeModel.delSubscribeData(mContext, this);
    }

    @Override
    public void getSubscribeDataResult() {
        if (mSubscribeView != null) {
            mSubscribeView.getSubscribeDataResult();
        }
    }

    @Override
    public void delSubscribeDataResult(String result) {
        if (mSubscribeView != null) {
            mSubscribeView.delSubscribeDataResult(result);
        }
    }
}
