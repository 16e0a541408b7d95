/*
 * Serves search data to an OnSearchListener and does nothing when the listener is null. History is
 * read synchronously on the calling thread. Hot words, keyword search and detail lookup each run
 * one RxJava chain that does the network work on the io scheduler and delivers to the listener on
 * the Android main thread. Errors in those chains are only logged with the "NET" tag and never
 * reach the listener.
 */
package com.misavel.model;

import android.content.Context;

import com.jalnotor.sdk.hotWord.HotWordBean;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.MediaManager;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.search.SearchBean;
import com.jalnotor.sdk.search.SearchDataUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class SearchModelImpl implements SearchModel {

    @Override
    public void getSearchHistory(Context context, OnSearchListener listener) {
        if (listener != null) {
            // Runs on the caller's thread, and the result goes to the listener unchanged, even
            // when it is null.
            List<SearchBean> data = SearchDataUtil.getHistorySearch(context);
            listener.SearchHistoryResult(data);
        }
    }

    @Override
    public void getSearchHot(Context context, OnSearchListener listener) {
        if (listener != null) {
            // just(0) only starts the chain; its value is ignored and the fetch happens in map on
            // the io thread.
            Observable.just(0)
                    .subscribeOn(Schedulers.io())//操作1在io线程执行
                    .map(new Func1<Integer, List<HotWordBean>>() {
                        @Override
                        public List<HotWordBean> call(Integer arg) {
                            return SearchDataUtil.getHotSearch(0);
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())//主线程中处理回传的数据
                    .subscribe(new Action1<List<HotWordBean>>() {
                        @Override
                        public void call(List<HotWordBean> data) {
                            // A null list is dropped without calling the listener; otherwise the
                            // list is sorted in place before delivery.
                            if (data != null) {
                                Collections.sort(data, new HotComparator());
                                listener.SearchHotResult(data);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Timber.tag("NET").e("throwable");
                        }
                    });

        }
    }

    /**
     * Orders hot words by ascending getId().
     */
    private class HotComparator implements Comparator {
        @Override
        public int compare(Object arg0, Object arg1) {
            HotWordBean hw0 = (HotWordBean) arg0;
            HotWordBean hw1 = (HotWordBean) arg1;
            if (hw0.getId() < hw1.getId())
                return -1;
            else
                return 1;
        }

    }

    @Override
    public void getSearch(Context context, String key, int page, OnSearchListener listener) {
        if (listener != null) {
            // key and page are passed to search unchanged. The result, even null, goes straight to
            // the listener. Errors are only logged.
            Observable.just(0)
                    .subscribeOn(Schedulers.io())//操作1在io线程执行
                    .map(new Func1<Integer, List<MediaBean>>() {
                        @Override
                        public List<MediaBean> call(Integer arg) {
                            return SearchDataUtil.search(key, page);
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())//主线程中处理回传的数据
                    .subscribe(new Action1<List<MediaBean>>() {
                        @Override
                        public void call(List<MediaBean> data) {
                            listener.SearchResult(data);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Timber.tag("NET").e("throwable");
                        }
                    });
        }
    }

    /**
     * Replaces each result with its full details from MediaManager.detail, keeping the order.
     * Items of type 9999 are kept as they are without a request, and items whose lookup returns
     * null are left out. A null list reports null at once on the calling thread.
     */
    @Override
    public void getSearchDetail(Context mContext, List<MediaBean> list, final OnSearchListener listener) {
        if (listener != null) {
            if (list != null) {
                Observable.just(list)
                        .subscribeOn(Schedulers.io())//操作1在io线程执行
                        .map(new Func1<List<MediaBean>, List<MediaBean>>() {
                            @Override
                            public List<MediaBean> call(List<MediaBean> temp) {
                                List<MediaBean> medialist = new ArrayList<>();
                                // Runs on the io thread and makes one detail request per item in
                                // turn, so the wait grows with the length of the list.
                                for (MediaBean cbean : temp) {
                                    if (cbean.getType() != 9999) {
                                        // Looks up by column id and media id in the current
                                        // Parameter language; the other arguments are fixed at 0,
                                        // 0 and null.
                                        cbean = MediaManager.detail(cbean.getColumnId(), cbean.getId(), 0, 0, null, Parameter.getLanguage());
                                    }
                                    if (cbean != null) {
                                        medialist.add(cbean);
                                    }
                                }
                                return medialist;
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())//主线程中处理回传的数据
                        .subscribe(new Action1<List<MediaBean>>() {
                            @Override
                            public void call(List<MediaBean> data) {
                                listener.searchDetailResult(data);
                            }
                        }, new Action1<Throwable>() {
                            // If any lookup throws, the whole list is lost and the listener is not
                            // called.
                            @Override
                            public void call(Throwable throwable) {
                                Timber.tag("NET").e("throwable");
                            }
                        });
            } else {
                listener.searchDetailResult(null);
            }
        }
    }


    /**
     * 接口回调
     */
    public interface OnSearchListener {
        void SearchResult(List<MediaBean> result);

        void SearchHistoryResult(List<SearchBean> result);

        void SearchHotResult(List<HotWordBean> result);

        void searchDetailResult(List<MediaBean> data);
    }
}
