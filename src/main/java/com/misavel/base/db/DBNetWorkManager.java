/*
 * Buffers watch-history entries in RecommendSharePerfer storage and syncs them with the server
 * through WatchHistoryService. addHistory appends one entry and, once the pending list holds more
 * than nine, hands a copy to uploadMediaHistory and stores an empty list. stopThread flushes
 * whatever is pending, and getWatchHistoryList flushes pending entries before requesting a page of
 * server history. addHistory and the flush step of getWatchHistoryList both lock the
 * DBNetWorkManager class monitor. Every request passes SoapClientJustLogin.getEpgx() and the
 * TokenManager token, and every response is observed on the Android main thread.
 */
package com.misavel.base.db;

import android.support.annotation.NonNull;

import com.jalnotor.sdk.epg_x.token.TokenManager;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.rcmb.RecommendSharePerfer;
import com.jalnotor.sdk.soap.SoapClientJustLogin;
import com.misavel.base.Model.DeleteHistoryBean;
import com.misavel.base.Model.WatchHistoryBean;
import com.misavel.base.retrofit.RetrofitManager;
import com.misavel.base.retrofit.response.NoDataBaseResponse;
import com.misavel.base.retrofit.response.WatchHistoryResponse;
import com.misavel.base.retrofit.service.WatchHistoryService;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class DBNetWorkManager {

    private static final String TAG = "DBNetWorkManager";


    /**
     * Flushes locally pending history first, then requests one page of server history for userId.
     * The token parameter is not used; both requests read the current token from TokenManager
     * instead.
     */
    public static void getWatchHistoryList(final String userId, final int page, final int pageSize, String token, final Observer<WatchHistoryResponse> callBack) {

        // subscribeOn(mainThread) emits the 0 on the main thread, and observeOn(io) moves the
        // Action1 body to an io thread. Storage reads and waits on the class lock therefore run
        // off the main thread.
        Observable.just(0).subscribeOn(AndroidSchedulers.mainThread()).observeOn(Schedulers.io()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {

                // A static synchronized method locks the same Class object, so this block and
                // addHistory never interleave. This stops an entry from being appended between the
                // read below and the clear at the end of the block and then wiped out.
                synchronized (DBNetWorkManager.class) {
                ArrayList<WatchHistoryBean> hisList = RecommendSharePerfer.getHistory();
                // A null or empty pending list skips the upload, but the empty list is still saved
                // below.
                if (hisList != null && hisList.size() > 0) {
                    RetrofitManager
                            .getInstatnce().create(WatchHistoryService.class)
                            .uploadHistory(SoapClientJustLogin.getEpgx(), TokenManager.getInstance().getToken(), (hisList))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<NoDataBaseResponse>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    Timber.e("[uploadMediaHistory][onError]:" + e.toString());
                                }

                                @Override
                                public void onNext(NoDataBaseResponse response) {
                                    Timber.i( "[uploadMediaHistory][onNext]:" + response.toString());
                                }
                            });
                }

                // The stored list is cleared as soon as the upload is subscribed, whatever its
                // outcome. A failed upload is only logged in onError, and its entries are not
                // written back.
                RecommendSharePerfer.saveHistory(new ArrayList<>());
                }
                // The page request is not chained to the upload response. callBack gets onNext,
                // onError or onCompleted for this request on the main thread.
                RetrofitManager
                        .getInstatnce().create(WatchHistoryService.class)
                        .getWatchHistory(SoapClientJustLogin.getEpgx(), userId, page, pageSize, TokenManager.getInstance().getToken())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(callBack);

            }

        }, new Action1<Throwable>() {
            // Reached only when the outer action throws, for example while reading storage or
            // building a request. It logs a fixed message under the tag NET, and callBack receives
            // nothing in that case.
            @Override
            public void call(Throwable throwable) {
                Timber.tag("NET").e("throwable");
            }
        });

    }

    /**
     * Sends a delete request for a single userId and mediaId pair and reports the server response
     * to callBack on the main thread.
     */
    public static void deleteMediaHistory(final String userId, final String mediaId, final Observer<NoDataBaseResponse> callBack) {

        // The single DeleteHistoryBean is filled in and wrapped in a one-element list, because
        // deleteHistory takes a list.
        Observable
                .just(new DeleteHistoryBean())
                .map(new Func1<DeleteHistoryBean, List<DeleteHistoryBean>>() {
                    @Override
                    public List<DeleteHistoryBean> call(DeleteHistoryBean deleteHistoryBean) {
                        deleteHistoryBean.setMediaId(mediaId);
                        deleteHistoryBean.setUserId(userId);
                        List<DeleteHistoryBean> deleteHistoryBeans = new ArrayList<>();
                        deleteHistoryBeans.add(deleteHistoryBean);
                        return deleteHistoryBeans;
                    }
                }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<DeleteHistoryBean>>() {
                    // subscribeOn and observeOn both use the main thread, so this action runs
                    // there. The request is therefore built and subscribed on a new Thread.
                    @Override
                    public void call(final List<DeleteHistoryBean> deleteHistoryBeans) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The cast succeeds because the map step above always returns an
                                // ArrayList.
                                RetrofitManager
                                        .getInstatnce().create(WatchHistoryService.class)
                                        .deleteHistory(SoapClientJustLogin.getEpgx(), TokenManager.getInstance().getToken(), (ArrayList<DeleteHistoryBean>) deleteHistoryBeans)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(callBack);
                            }
                        }).start();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Timber.tag("NET").e("throwable");
                    }
                });

    }



    /**
     * Records one playback in the pending list, stamped with the current time in milliseconds as
     * playUtc, and persists the list. The static synchronized modifier makes concurrent callers
     * append in turn without losing each other's entries.
     */
    public static synchronized void addHistory(final @NonNull MediaBean bean, final int serial, final int playRate, final int duration, String code, long backUtc, int categoryId) {
        ArrayList<WatchHistoryBean> hisList = RecommendSharePerfer.getHistory();
        // Storage that returns null is treated as an empty list, so the first entry starts a new
        // list.
        if (hisList == null) {
            hisList = new ArrayList<>();
        }
        WatchHistoryBean historyBean = new WatchHistoryBean(bean);
        historyBean.setSerial(serial);
        historyBean.setDuration(duration);
        historyBean.setPlayUtc(System.currentTimeMillis());
        historyBean.setPlayRate(playRate);
        historyBean.setBackUtc(backUtc);
        historyBean.setCategoryId(categoryId);
        historyBean.setCode(code);
        hisList.add(historyBean);

        Timber.i( "hisList " + hisList.size());
        // Upload in batches once more than nine entries have been collected
        if (hisList.size() > 9) {
            // A copy is needed because hisList is cleared on the next line, while the upload reads
            // its list later on an io thread. Example: 9 stored entries plus this one make 10,
            // which is more than 9. The 10 copied entries are uploaded and an empty list is saved.
            ArrayList<WatchHistoryBean> tmpList = new ArrayList<>();
            tmpList.addAll(hisList);
            hisList.clear();
            DBNetWorkManager.uploadMediaHistory(tmpList);
        }
        Timber.i( "hisList before save " + hisList.size());
        // After a flush this saves the empty list; otherwise it saves the list with the new entry
        // appended.
        RecommendSharePerfer.saveHistory(hisList);
    }


    /**
     * Uploads every pending entry regardless of count and then stores an empty list. Null or empty
     * storage does nothing.
     */
    public static void stopThread() {

        ArrayList<WatchHistoryBean> hisList = RecommendSharePerfer.getHistory();

        if (hisList != null && hisList.size() > 0) {
            Timber.i( "stopThread UP hisList " + hisList.size());
            // hisList is cleared right after the upload starts, so the upload is given a separate
            // copy.
            ArrayList<WatchHistoryBean> tmpList = new ArrayList<>();
            tmpList.addAll(hisList);
            DBNetWorkManager.uploadMediaHistory(tmpList);
            hisList.clear();
            RecommendSharePerfer.saveHistory(hisList);
        }
    }


    /**
     * Builds one entry with the same fields as addHistory and uploads it at once, bypassing the
     * pending list. The response is only logged.
     */
    private static void uploadMediaHistory(final @NonNull MediaBean bean, final int serial, final int playRate, final int duration, String code, long backUtc, int categoryId, Observer observer) {

        WatchHistoryBean historyBean = new WatchHistoryBean(bean);
        historyBean.setSerial(serial);
        historyBean.setDuration(duration);
        historyBean.setPlayUtc(System.currentTimeMillis());
        historyBean.setPlayRate(playRate);
        historyBean.setBackUtc(backUtc);
        historyBean.setCategoryId(categoryId);
        historyBean.setCode(code);

        final ArrayList<WatchHistoryBean> list = new ArrayList<>();
        list.add(historyBean);
        // Without subscribeOn, just(0) emits on the caller's thread, and observeOn(io) runs the
        // upload action on an io thread.
        Observable.just(0).observeOn(Schedulers.io()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                RetrofitManager
                        .getInstatnce().create(WatchHistoryService.class)
                        .uploadHistory(SoapClientJustLogin.getEpgx(), TokenManager.getInstance().getToken(), list)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<NoDataBaseResponse>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                Timber.e("[uploadMediaHistory][onError]:" + e.toString());
                            }

                            @Override
                            public void onNext(NoDataBaseResponse response) {
                                Timber.i( "[uploadMediaHistory][onNext]:" + response.toString());
                            }
                        });
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Timber.tag("NET").e("throwable");
            }
        });
    }


    /**
     * Uploads the given list as is and only logs the result, with no retry and no restoring of
     * entries. The list is read later on an io thread, which is why callers pass a fresh copy
     * rather than a list they go on changing.
     */
    public static void uploadMediaHistory(final ArrayList<WatchHistoryBean> list) {

        Observable.just(0).observeOn(Schedulers.io()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                RetrofitManager
                        .getInstatnce().create(WatchHistoryService.class)
                        .uploadHistory(SoapClientJustLogin.getEpgx(), TokenManager.getInstance().getToken(), list)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<NoDataBaseResponse>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                Timber.e("[uploadMediaHistory][onError]:" + e.toString());
                            }

                            @Override
                            public void onNext(NoDataBaseResponse response) {
                                Timber.i( "[uploadMediaHistory][onNext]:" + response.toString());
                            }
                        });
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Timber.tag("NET").e("throwable");
            }
        });
    }
}
