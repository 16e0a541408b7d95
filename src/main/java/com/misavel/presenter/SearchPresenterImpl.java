/*
 * Connects a SearchView to a SearchModelImpl. Each request method hands the model the stored
 * Context and this presenter as listener. Each listener method passes the model's list on to the
 * view. The null checks turn a call into a silent no-op when the model or view is missing, instead
 * of a crash.
 */
package com.misavel.presenter;

import android.content.Context;

import com.jalnotor.sdk.hotWord.HotWordBean;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.search.SearchBean;
import com.misavel.model.SearchModel;
import com.misavel.model.SearchModelImpl;
import com.misavel.views.iview.SearchView;

import java.util.List;

public class SearchPresenterImpl implements SearchPresenter, SearchModelImpl.OnSearchListener {

    private Context mContext;

    private SearchView mSearchView;

    private SearchModel mSearchModel;

    public SearchPresenterImpl(Context context, SearchView searchView) {
        this.mContext = context;
        this.mSearchView = searchView;
        mSearchModel = new SearchModelImpl();
    }

    @Override
    public void getSearchHistory() {
        if (mSearchModel != null) {
            mSearchModel.getSearchHistory(mContext, this);
        }
    }

    @Override
    public void getSearchHot() {
        if (mSearchModel != null) {
            mSearchModel.getSearchHot(mContext, this);
        }
    }

    @Override
    public void getSearch(String key, int page) {
        // The key and page go to the model unchanged; how pages are numbered is up to the model.
        if (mSearchModel != null) {
            mSearchModel.getSearch(mContext, key, page, this);
        }
    }

    @Override
    public void getSearchDetail(List<MediaBean> mediaBeen) {
        if (mSearchModel != null) {
            mSearchModel.getSearchDetail(mContext, mediaBeen, this);
        }
    }

    /**
     * Results come back through these four listener methods, one per request. Each hands its list
     * to the matching view method without copying or filtering.
     */
    @Override
    public void SearchHistoryResult(List<SearchBean> baseBeen) {
        if (mSearchView != null) {
            mSearchView.SearchHistoryResult(baseBeen);
        }
    }

    @Override
    public void SearchHotResult(List<HotWordBean> baseBeen) {
        if (mSearchView != null) {
            mSearchView.SearchHotResult(baseBeen);
        }
    }

    @Override
    public void SearchResult(List<MediaBean> baseBeen) {
        if (mSearchView != null) {
            mSearchView.SearchResult(baseBeen);
        }
    }

    @Override
    public void searchDetailResult(List<MediaBean> baseBeen) {
        if (mSearchView != null) {
            mSearchView.searchDetailResult(baseBeen);
        }
    }

}
