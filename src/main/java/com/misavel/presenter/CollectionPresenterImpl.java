/*
 * Connects the collection screen to CollectionModelImpl. Requests go to the model with this
 * presenter as listener, and the model's getResult and delResult callbacks are forwarded to the
 * CollectionView. Both sides are null-checked, so results are silently dropped when no view is
 * set.
 */
package com.misavel.presenter;

import android.content.Context;

import com.jalnotor.sdk.media.MediaBean;
import com.misavel.base.db.DBBean;
import com.misavel.model.CollectionModel;
import com.misavel.model.CollectionModelImpl;
import com.misavel.views.iview.CollectionView;

import java.util.List;

public class CollectionPresenterImpl implements CollectionPresenter, CollectionModelImpl.OnListener {
    private CollectionView mCollectionView;
    private Context mContext;
    private CollectionModel mCollectionModel;

    public CollectionPresenterImpl(Context context, CollectionView collectionView) {
        mContext = context;
        mCollectionView = collectionView;
        // The model is built here from the context, so each presenter owns its own model.
        mCollectionModel = new CollectionModelImpl(mContext);
    }

    @Override
    public void getCollectionData() {
        if (mCollectionModel != null) {
            // The presenter passes itself so the model can answer through getResult.
            mCollectionModel.getCollectionData(this);
        }
    }

    @Override
    public void delCollectionData(List<MediaBean> beanList) {
        if (mCollectionModel != null) {
            mCollectionModel.delCollectionData(this, beanList);
        }
    }

    /**
     * Called by the model with the stored DBBean records, which go to the view unchanged.
     */
    @Override
    public void getResult(List<DBBean> dbBeanList) {
        if (mCollectionView != null) {
            mCollectionView.getResult(dbBeanList);
        }
    }

    @Override
    public void delResult(List<DBBean> dbBeanList) {
        // Receives the records the model reports after deleting and hands them to the view
        // unchanged.
        if (mCollectionView != null) {
            mCollectionView.delResult(dbBeanList);
        }
    }
}
