/*
 * Declares the search requests: history, hot words, keyword pages, and media details.
 */
package com.misavel.presenter;

import com.jalnotor.sdk.media.MediaBean;

import java.util.List;

public interface SearchPresenter {

    void getSearchHistory();

    void getSearchHot();

    void getSearch(String key, int page);

    void getSearchDetail(List<MediaBean> list);
}
