/*
 * Loads and deletes the user's watch history and keeps a local play-list database in step with the
 * server. getWatchRecord runs getRecordData on an io thread. For the default user it reads only
 * the local list; for any other user it fetches up to 30 server entries, converts each to a
 * DBBean, replaces the local rows with them and reports the converted list. If the request fails,
 * the local list is reported instead. delWatchRecord deletes each given media item locally and
 * then reports the reloaded local list.
 */
package com.misavel.model;

import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.param.DefaultParam;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClientJustLogin;
import com.misavel.base.Model.WatchHistoryBean;
import com.misavel.base.db.DBBean;
import com.misavel.base.db.DBManager;
import com.misavel.base.db.DBNetWorkManager;
import com.misavel.base.retrofit.response.WatchHistoryResponse;
import com.misavel.utils.SWToast;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Action2;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class WatchRecordModelImpl implements WatchRecordModel {

    private static final String TAG = "WatchRecordModeImpl";

    /**
     * Receives record results; onResult can get null when the server request fails and nothing is
     * stored locally.
     */
    public interface OnInitDataListener {

        void onResult(List<DBBean> result);

        void delSuccess();

        void delError();
    }

    @Override
    public void getWatchRecord(final OnInitDataListener listener) {
        // A null listener makes the call do nothing, since every path ends in listener.onResult.
        if (listener == null) return;
        // The emitted listener value itself is unused; doOnSubscribe runs getRecordData(listener,
        // false) when the subscription happens on the io scheduler.
        Observable.just(listener)
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        getRecordData(listener, false);
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    /**
     * Requests page 1 with 30 entries of the current user's history, authorised by the EPG token.
     */
    private void requestRecordData(final OnInitDataListener listener) {
        DBNetWorkManager.getWatchHistoryList(Parameter.getUser(), 1, 30, SoapClientJustLogin.getEpgsToken(), new Observer<WatchHistoryResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // When the request fails, local records stand in; an empty local list is reported
                // as null rather than as an empty list.
                Timber.e("[onError]:" + e.toString());
                List<DBBean> been = DBManager.getInstance(SWToast.getToast().getAppContext()).getPlayList();
                if (been != null && been.size() > 0) {
                    Timber.i("[NoNetWork]: been!=null");
                    listener.onResult(been);
                } else {
                    Timber.i("[NoNetWork]: been==null");
                    listener.onResult(null);
                }
            }

            @Override
            public void onNext(WatchHistoryResponse watchHistoryResponse) {
                // A null response produces no callback at all.
                if (watchHistoryResponse != null) {
                    Timber.i("[watchHistoryResponse]:" + watchHistoryResponse.toString());
                    List<WatchHistoryBean> beanList = watchHistoryResponse.getList();
                    List<DBBean> dbBeenList = new ArrayList<>();
                    //广电数据映射到DBBean
                    for (int i = 0; i < beanList.size(); i++) {
                        dbBeenList.add(WatchRecordModelImpl.this.castWatchHistoryBeanToDBBean(beanList.get(i)));
                    }
                    //有服务端数据时先清空本地记录
                    if (dbBeenList != null && dbBeenList.size() > 0) {
                        List<DBBean> been = DBManager.getInstance(SWToast.getToast().getAppContext()).getPlayList();
                        if (been != null && been.size() > 0) {
                            for (int i = 0; i < been.size(); i++) {
                                DBManager.getInstance(SWToast.getToast().getAppContext())
                                        .deletePlayOnlyDb(been.get(i).mediaBean);
                            }
                        }
                    }
                    //广电数据插入到本地
                    for (DBBean bean : dbBeenList) {
                        DBManager.getInstance(SWToast.getToast().getAppContext())
                                .insertPlay(bean.mediaBean,
                                        bean.serial,
                                        bean.curpos,
                                        bean.duration,
                                        bean.utcmsSavetime);
                    }
                    // The listener gets the converted server list directly, not a re-read of the
                    // database.
                    listener.onResult(dbBeenList);
                }
            }
        });
    }


    /**
     * Picks where the record list comes from. With ifDele true, used after deletion, it always
     * reports the local list. Otherwise the default user (DefaultParam.user) reads locally and any
     * other user goes to the server through requestRecordData.
     */
    public void getRecordData(final OnInitDataListener listener,
                              final boolean ifDele) {

        // observeOn(io) moves the database reads and the local-path listener calls off the
        // caller's thread, so the listener runs on an io thread for those paths.
        Observable.just(Parameter.getUser())
                .observeOn(Schedulers.io())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        if (ifDele) {
                            List<DBBean> been = DBManager.getInstance(SWToast.getToast().getAppContext()).getPlayList();
                            listener.onResult(been);
                        } else {
                            // Parameter.getUser() must be non-null here, because equals is called
                            // on it.
                            if (s.equals(DefaultParam.user)) {
                                List<DBBean> been = DBManager.getInstance(SWToast.getToast().getAppContext()).getPlayList();
                                listener.onResult(been);
                            } else {
                                requestRecordData(listener);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Timber.tag("NET").e("throwable");
                    }
                });
    }

    /**
     * Maps a server history entry to a DBBean. The media id, image (also used as the thumbnail),
     * column, title and meta go into a new MediaBean. Serial, play position (playRate), duration
     * cast to int and play time go into the DBBean itself. Null input gives null, and a meta id
     * that is not a number makes Integer.parseInt throw NumberFormatException.
     */
    private DBBean castWatchHistoryBeanToDBBean(WatchHistoryBean bean) {
        DBBean b = null;
        if (bean != null) {
            b = new DBBean();
            MediaBean m = new MediaBean();
            m.setId(bean.getMediaId());
            m.setImage(bean.getImageUrl());
            m.setColumnId(bean.getColumnId());
            m.setThumbnail(bean.getImageUrl());
            m.setTitle(bean.getTitle());
            m.setMeta(Integer.parseInt(bean.getMetaId()));
            b.serial = bean.getSerial();
            b.curpos = bean.getPlayRate();
            b.duration = (int) bean.getDuration();
            b.utcmsSavetime = bean.getPlayUtc();
            b.mediaBean = m;
        }
        return b;
    }

    /**
     * Deletes the given media items from the local database one at a time on an io thread. When
     * every deletion has finished, it reloads the local list through getRecordData(listener,
     * true).
     */
    @Override
    public void delWatchRecord(final OnInitDataListener listener,
                               List<MediaBean> beanList) {
        Observable.just(beanList)
                .flatMapIterable(new Func1<List<MediaBean>, Iterable<MediaBean>>() {
                    @Override
                    public Iterable<MediaBean> call(final List<MediaBean> mediaBeanList) {
                        return mediaBeanList;
                    }
                })
                .flatMap(new Func1<MediaBean, Observable<MediaBean>>() {
                    @Override
                    public Observable<MediaBean> call(MediaBean mediaBean) {
                        DBManager.getInstance(SWToast.getToast().getAppContext())
                                .deletePlay(mediaBean);
                        // The emitted value only marks the item as done; the collect step below
                        // only waits for all items to finish.
                        return Observable.just(null);
                    }
                })
                .collect(new Func0<List<MediaBean>>() {
                    @Override
                    public List<MediaBean> call() {
                        return null;
                    }
                }, new Action2<List<MediaBean>, MediaBean>() {
                    @Override
                    public void call(List<MediaBean> list, MediaBean mediaBean) {

                    }
                })
                //在io线程执行删除
                .subscribeOn(Schedulers.io())
                //在主线程接收结果
                .observeOn(AndroidSchedulers.mainThread())
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        //删除完成后回调刷新
                        getRecordData(listener, true);
                    }
                })
                .subscribe();
    }
}
