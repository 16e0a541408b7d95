/*
 * Shows a two-column grid of playback records for one column, with pull-to-refresh and load-more,
 * and opens the player when an item is tapped. Intent extras supply the column id, title, category
 * id, recommendation id and mode. A VodCategoryEvent from the EventBus can swap in another
 * category and reload. Every refresh and load-more goes through refreshData, which builds one page
 * on the io scheduler and hands the records of its first PlaybackBean to the adapter on the main
 * thread. A page comes either from recommendation items converted by getV3 or from
 * PlaybackDataUtil. mIndex is sent as the page index, advances by one per non-empty response and
 * is reset to 0 on refresh.
 */
package com.misavel.player.playback;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.playback.PlaybackBean;
import com.jalnotor.sdk.playback.PlaybackDataUtil;
import com.jalnotor.sdk.playback.PlaybackListBean;
import com.jalnotor.sdk.playback.RecordBean;
import com.jalnotor.sdk.rcmb.ItemBean;
import com.jalnotor.sdk.rcmb.ItemWrapperBean;
import com.jalnotor.sdk.rcmb.RcmbDataUtil;
import com.srx.widget.PullCallback;
import com.srx.widget.PullToLoadView;
import com.misavel.R;
import com.misavel.activity.SearchActivity;
import com.misavel.adapter.vod.playback.PlaybackVodChannelAdapter;
import com.misavel.base.ActivityBase;
import com.misavel.event.VodCategoryEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

@Instrumented
public class PlaybackVodChannelActivity extends ActivityBase {
	public static final String COLUMN_TITLE_KEY = "COLUMN_TITLE_KEY";
	public static final String COLUMN_ID_KEY = "COLUMN_ID_KEY";
	public static final String COLUMN_CATEGORY_ID_KEY = "COLUMN_CATEGORY_ID_KEY";
	public static final String COLUMN_RCMB_ID_KEY = "COLUMN_RCMB_ID_KEY";
	public static final String COLUMN_MORE_TYPE_KEY = "column_more_type_key";
	public static final String TAG_CATEGORY = "tag_category";

	private TextView mTvTitle = null;

	private PullToLoadView mPvPullToLoadView = null;
	private RecyclerView mRvContent = null;
	private PlaybackVodChannelAdapter mAdapter = null;

	private int mIndex = 0;
	/**
	 * Page size passed to both data sources.
	 */
	private int mIndexCount = 20;
	/**
	 * A value of 3 makes refreshData use the recommendation source. Any other value uses the
	 * playback-by-category source, which also needs a column id above 0.
	 */
	private int mMoreType = 0;
	private int mColumnId = -1;
	private int mCurrentPage = 0;
	private String mColumnTitle = null;

	private String mCategoryId = null;
	private String mCategory = null;
	/**
	 * Selects which category string refreshData uses: true takes mCategoryId from the intent,
	 * false takes mCategory from events. The same flag is also given to the adapter.
	 */
	private boolean isCategory = true;

	private String mRcmbId = "";
	private Subscription mSubscription;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityInfo.startTraceActivity(getClass().getName());
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so onEvent receives VodCategoryEvent only
		// while the activity exists.
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_channel_vod);

		initView();
		initData();
		ActivityInfo.endTraceActivity(getClass().getName());
	}

	private void initView() {
		mTvTitle = (TextView) findViewById(R.id.tv_title);

		mPvPullToLoadView = (PullToLoadView) findViewById(R.id.pv_PullToLoadView);
		mPvPullToLoadView.isLoadMoreEnabled(true);
		mPvPullToLoadView.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light
				, android.R.color.holo_orange_light, android.R.color.holo_red_light);
		// Load-more and refresh both call refreshData, and only refresh resets mIndex. Both state
		// queries return false in every case.
		mPvPullToLoadView.setPullCallback(new PullCallback() {
			@Override
			public void onLoadMore() {
				refreshData(false);
			}
			@Override
			public void onRefresh() {
				refreshData(true);
			}
			@Override
			public boolean isLoading() {return false;}
			@Override
			public boolean hasLoadedAllItems() {return false;}
		});

		mRvContent = mPvPullToLoadView.getRecyclerView();
		GridLayoutManager mgr = new GridLayoutManager(mContext, 2);
		mRvContent.setLayoutManager(mgr);
		mRvContent.setItemAnimator(new DefaultItemAnimator());
		mAdapter = new PlaybackVodChannelAdapter(mContext);
		mRvContent.setAdapter(mAdapter);

		mAdapter.setOnClickListenr(new PlaybackVodChannelAdapter.OnItemClickListenr() {
			@Override
			public void onClick(View v, int position) {
				// Passes the tapped record to the player with DETAILRECORDBEAN set to false.
				Intent intent = new Intent(PlaybackVodChannelActivity.this, PlaybackPlayerActivity.class);
				intent.putExtra("RECORDBEAN", mAdapter.getData(position));
				intent.putExtra("DETAILRECORDBEAN", false);
				startActivity(intent);
			}
		});
	}
	

	private void initData() {
		try {
			// A missing extra (parseInt(null)) or non-numeric text such as "abc" throws and gives
			// -1. With -1, refreshData returns no data unless the mode is 3.
			mColumnId = Integer.parseInt(getIntent().getStringExtra(COLUMN_ID_KEY));
		} catch (Exception e) {
			mColumnId = -1;
		}

		mColumnTitle = getIntent().getStringExtra(COLUMN_TITLE_KEY);
		mCategoryId = getIntent().getStringExtra(COLUMN_CATEGORY_ID_KEY);
		mRcmbId = getIntent().getStringExtra(COLUMN_RCMB_ID_KEY);
		// Keeps the field's initial 0 when the extra is absent.
		mMoreType = getIntent().getIntExtra(COLUMN_MORE_TYPE_KEY, mMoreType);

		isCategory = getIntent().getBooleanExtra(TAG_CATEGORY, true);
		mAdapter.setCategory(isCategory);
		mTvTitle.setText(mColumnTitle);

		// Called last, so the first load sees every field set above.
		mPvPullToLoadView.initLoad();
	}

	private void refreshData(final boolean isRefresh) {
		if (isRefresh) {
			mIndex = 0;
		}

		// Runs on the io scheduler. mIndex, mCategory and the other fields are read when the work
		// runs, not when it is queued. A request still in flight is cancelled, so its page neither
		// shows nor moves mIndex.
		if (mSubscription != null) {
			mSubscription.unsubscribe();
		}
		// The emitted value is mColumnId, though it is named categoryId inside the function. It
		// only gates the category branch, which needs a value above 0.
		mSubscription = Observable.just(mColumnId).subscribeOn(Schedulers.io()).map(new Func1<Integer, PlaybackListBean>() {
			@Override
			public PlaybackListBean call(Integer categoryId) {

				if (mMoreType == 3) {
					return getV3(mIndex, mIndexCount);
				} else if (categoryId > 0) {
					if (isCategory) {
						// A null or empty category string becomes -1 and "12" becomes 12.
						// Non-numeric text makes Integer.valueOf throw, which reaches the error
						// handler below.
						return PlaybackDataUtil.getPlaybackBean(null, TextUtils.isEmpty(mCategoryId)
								? -1 : Integer.valueOf(mCategoryId), mIndex,
								mIndexCount, Parameter.getLanguage());
					} else {
						return PlaybackDataUtil.getPlaybackBean(null, TextUtils.isEmpty(mCategory)
								? -1 : Integer.valueOf(mCategory), mIndex,
								mIndexCount, Parameter.getLanguage());
					}
				}

				// RxJava 1 passes this null through to the subscriber, which then only completes
				// the pull view.
				return null;
			}
		}).observeOn(AndroidSchedulers.mainThread()).subscribe(
				new Action1<PlaybackListBean>() {
					@Override
					public void call(PlaybackListBean playbackListBean) {
						if (playbackListBean != null
								&& playbackListBean.getPlaybackBeanList() != null
								&& playbackListBean.getPlaybackBeanList().size() > 0) {
							// The index advances before the records are checked, so a page whose
							// first PlaybackBean has no records still moves it on.
							mIndex++;
							List<RecordBean> recordBeanList = playbackListBean.getPlaybackBeanList().get(0).getRecordBeanList();
							if (recordBeanList != null && recordBeanList.size() > 0) {
								mAdapter.notifyDataSetChangedMedia(recordBeanList);
							}
						}

						// Ends the refresh or load-more indicator whether or not data arrived. The
						// error handler does the same.
						mPvPullToLoadView.setComplete();
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						Timber.tag("NET").e("throwable");
						mPvPullToLoadView.setComplete();
					}
				});
	}

	/**
	 * Flattens the item lists of every wrapper for the page into one list. Each item becomes a
	 * RecordBean with code, title, subtitle, image URL and start UTC, all placed under one
	 * PlaybackBean. No wrappers returns null. Wrappers whose lists are all null give a bean with
	 * an empty record list, which still advances mIndex.
	 */
	private PlaybackListBean getV3(int index, int count) {
		PlaybackListBean playbackListBean = null;
		List<ItemBean> mList = null;
		// Uses the mRcmbId and mColumnId fields, with source type 3.
		List<ItemWrapperBean> wrapperBeanList = RcmbDataUtil.getItemWrapperBean(mRcmbId, mColumnId, index, count, 3);
		List<RecordBean> recordBeanlist = null;
		if (wrapperBeanList != null && wrapperBeanList.size() > 0) {
			Timber.i(wrapperBeanList.toString());
			mList = new ArrayList<>();
			for (int i = 0; i < wrapperBeanList.size(); i++) {
				List<ItemBean> list = wrapperBeanList.get(i).getList();
				if (list != null) {
					mList.addAll(list);
				}
			}
		}
		if (mList != null) {
			playbackListBean = new PlaybackListBean();
			recordBeanlist = new ArrayList<>();
			ArrayList<PlaybackBean> list = new ArrayList<>();
			PlaybackBean playbackBean = new PlaybackBean();
			for (int i = 0; i < mList.size(); i++) {
				ItemBean bean = mList.get(i);
				RecordBean record = new RecordBean();
				record.setCode(bean.getValue().getHfCode());
				record.setTitle(bean.getTitle());
				record.setSubtitle(bean.getSubTitle());
				record.setImageUrl(bean.getImageUrl());
				record.setStartUtc(bean.getValue().getStartUtc());
				recordBeanlist.add(record);
			}
			playbackBean.setRecordBeanList(recordBeanlist);
			list.add(playbackBean);
			playbackListBean.setPlaybackBeanList(list);
		}

		return playbackListBean;
	}

	/**
	 * Back finishes the activity and search opens SearchActivity; any other view id is ignored.
	 */
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.iv_back) {
			finish();
		} else if (id == R.id.iv_search) {
			startActivity(new Intent(this, SearchActivity.class));
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(VodCategoryEvent event) {
		if (event == null) {
			return;
		}

		// Only type 1 changes the category, but any non-null event triggers a reload from the
		// first page.
		if (event.mType == 1) {
			mCategory = event.mContent;
		}

		mPvPullToLoadView.initLoad();
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
