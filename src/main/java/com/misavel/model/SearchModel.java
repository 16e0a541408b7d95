/*
 * Contract for search data: stored history, hot words, paged keyword search, and full details for
 * a list of results, all reported through SearchModelImpl's listener.
 */
package com.misavel.model;

import android.content.Context;

import com.jalnotor.sdk.media.MediaBean;

import java.util.List;

public interface SearchModel {
    void getSearchHistory(Context context, SearchModelImpl.OnSearchListener listener);

    void getSearchHot(Context context, SearchModelImpl.OnSearchListener listener);

    void getSearch(Context context, String key, int page, SearchModelImpl.OnSearchListener listener);

    void getSearchDetail(Context context, List<MediaBean> data, SearchModelImpl.OnSearchListener listener);
}
