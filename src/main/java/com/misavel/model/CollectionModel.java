/*
 * Contract for loading the favorites list and deleting chosen media from it, with results
 * delivered through CollectionModelImpl.OnListener.
 */
package com.misavel.model;

import com.jalnotor.sdk.media.MediaBean;

import java.util.List;

public interface CollectionModel {

    void getCollectionData(CollectionModelImpl.OnListener listener);

    void delCollectionData(CollectionModelImpl.OnListener listener, List<MediaBean> deleteFavoriteList);
}
