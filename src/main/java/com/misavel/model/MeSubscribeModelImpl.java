/*
 * Loads the current user's subscriptions and turns them into detail objects. Each method returns
 * at once if the callback is null, runs its blocking SDK calls on the RxJava IO scheduler, and
 * calls the callback on the Android main thread. Entries are split by meta ID: those above zero
 * are looked up as media details, the rest as playback records, so the two detail methods can take
 * the same list and cover disjoint entries. An error thrown in any stream reaches the callback as
 * an empty list.
 */
package com.misavel.model;

import android.content.Context;

import com.jalnotor.sdk.epg_x.subscribe.SubscribeBeanDataUtil;
import com.jalnotor.sdk.epg_x.subscribe.SubscribeBeanInfo;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.MediaManager;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.playback.PlaybackBean;
import com.jalnotor.sdk.playback.PlaybackDataUtil;
import com.jalnotor.sdk.playback.PlaybackListBean;
import com.jalnotor.sdk.playback.RecordBean;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class MeSubscribeModelImpl implements MeSubscribeModel {

	/**
	 * True only right after a -3 or -4 has triggered a repeat. Example: a first -3 sets it true
	 * and repeats; a second -3 gives retry false, resets it and delivers nothing. A code 100 also
	 * resets it. It belongs to the instance, so overlapping calls share it.
	 */
	private boolean mRetried = false;

	@Override
	public void getMeSubscribeData(final Context context, final OnMeSubscribeCallback callback) {
		if(callback == null) {
			return;
		}

		Observable.just(0)
				.subscribeOn(Schedulers.io())
				.map(new Func1<Integer, SubscribeBeanInfo>() {
					@Override
					public SubscribeBeanInfo call(Integer integer) {
						String user = Parameter.getUser();
						// The emitted 0 only starts the stream; the user is read from Parameter on
						// the IO thread.
						return SubscribeBeanDataUtil.getSubscribeBean(user, null, "" , "");
					}
				}).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<SubscribeBeanInfo>() {
					@Override
					public void call(SubscribeBeanInfo subscribeList) {
						// A null result gives the callback an empty list. Codes other than 100 and a
						// first -3 or -4 never reach the callback.
						if (subscribeList != null) {
							int code = subscribeList.getCode();
							boolean retry = (code == -3 || code == -4) && !mRetried;
							mRetried = retry;
							if (code == 100) {
								callback.getMeSubscribeDataResult(subscribeList.getSubscribeBeanList());
							} else if(retry){
								// A first -3 or -4 repeats the whole request once. The callback is
								// only called by the repeated request.
								getMeSubscribeData(context,callback);
							}
						}else{
							callback.getMeSubscribeDataResult(new ArrayList<SubscribeBeanInfo.SubscribeBean>());
						}
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						Timber.tag("NET").e(throwable, "throwable");
						callback.getMeSubscribeDataResult(new ArrayList<SubscribeBeanInfo.SubscribeBean>());
					}
				});
	}



	/**
	 * Entries with meta ID zero or below are skipped here because they belong to
	 * getDetailRecordBeanData. The order of the input is kept.
	 */
	@Override
	public void getDetailMediaBeanData(final Context context, final OnMeSubscribeCallback callback, List<SubscribeBeanInfo.SubscribeBean> subscribeBeen) {
		if(callback == null) {
			return;
		}

		Observable.just(subscribeBeen)
				.subscribeOn(Schedulers.io())
				.map(new Func1<List<SubscribeBeanInfo.SubscribeBean>, List<MediaBean>>() {
					@Override
					public List<MediaBean> call(List<SubscribeBeanInfo.SubscribeBean> subscribeBeens) {
						List<MediaBean> subscribeList = new ArrayList<>();
						if(subscribeBeens != null && subscribeBeens.size() > 0) {
							for(SubscribeBeanInfo.SubscribeBean temp : subscribeBeens) {
								if(temp.getMetaId() <= 0) {
									continue;
								}
								MediaBean mediaBean;
								try {
									mediaBean = MediaManager.detail(temp.getColumnId(), temp.getMediaId(), 0, 0, null, Parameter.getLanguage());
								} catch (RuntimeException e) {
									Timber.tag("NET").e(e, "detail lookup failed");
									continue;
								}

								if(mediaBean != null) {
									subscribeList.add(mediaBean);
								}
							}
						}
						// Null or empty input yields an empty list, which still reaches the
						// callback.
						return subscribeList;
					}
				}).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<List<MediaBean>>() {
					@Override
					public void call(List<MediaBean> mediaBeen) {
						if (mediaBeen != null) {
							callback.getDetailMediaBeanResult(mediaBeen);
						}
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						Timber.tag("NET").e(throwable, "throwable");
						callback.getDetailMediaBeanResult(new ArrayList<MediaBean>());
					}
				});
	}

	/**
	 * Handles only entries whose meta ID is zero or below, the ones getDetailMediaBeanData skips.
	 * For each entry it keeps only the first record of the first playback. An entry with no
	 * playback, no records or a failed lookup adds nothing.
	 */
	@Override
	public void getDetailRecordBeanData(Context context, final OnMeSubscribeCallback callback, final List<SubscribeBeanInfo.SubscribeBean> subscribeBeen) {
		if(callback == null) {
			return;
		}
		Observable.just(0)
				.subscribeOn(Schedulers.io())
				.map(new Func1<Integer, List<RecordBean>>() {
					@Override
					public List<RecordBean> call(Integer integer) {
						List<RecordBean> subscribeList = new ArrayList<>();
						if(subscribeBeen != null && subscribeBeen.size() > 0) {
							for(int i = 0; i < subscribeBeen.size(); i++) {
								SubscribeBeanInfo.SubscribeBean temp = subscribeBeen.get(i);
								if(temp.getMetaId() <= 0) {
									PlaybackListBean playbackBean;
									try {
										playbackBean = PlaybackDataUtil.getPlaybackBean(temp.getMediaId(), -1, 0, 0, Parameter.getLanguage());
									} catch (RuntimeException e) {
										Timber.tag("NET").e(e, "playback lookup failed");
										continue;
									}

									if(playbackBean != null) {
										List<PlaybackBean> playbackList = playbackBean.getPlaybackBeanList();
										if(playbackList != null && playbackList.size() > 0) {
											List<RecordBean> recordList = playbackList.get(0).getRecordBeanList();
											if(recordList != null && recordList.size() > 0) {
												subscribeList.add(recordList.get(0));
											}
										}
									}
								}
							}
						}
						return subscribeList;
					}
				}).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<List<RecordBean>>() {
					@Override
					public void call(List<RecordBean> recordList) {
						if (recordList != null) {
							callback.getDetailRecordBeanResult(recordList);
						}
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						Timber.tag("NET").e(throwable, "throwable");
						callback.getDetailRecordBeanResult(new ArrayList<RecordBean>());
					}
				});
	}

	/**
	 * Each method is called on the main thread, with an empty list in place of an error.
	 */
	public interface OnMeSubscribeCallback {
		void getMeSubscribeDataResult(final List<SubscribeBeanInfo.SubscribeBean> subscribeList);

		void getDetailMediaBeanResult(List<MediaBean> mediaBeen);

		void getDetailRecordBeanResult(List<RecordBean> recordBeen);
	}
}
