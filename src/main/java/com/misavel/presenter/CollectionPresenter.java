/*
 * Declares loading the saved collection and deleting a given list of media items.
 */
package com.misavel.presenter;

import com.jalnotor.sdk.media.MediaBean;

import java.util.List;

public interface CollectionPresenter {

    void getCollectionData();

    void delCollectionData(List<MediaBean> beanList);
}
