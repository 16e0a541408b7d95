/*
 * Shows a paged grid of media for one column chosen by intent extras, with optional category, area
 * and year filters. initView reads the extras, picks a span count and wires the pull-to-load
 * callbacks and item clicks; initData reads the remaining extras and, when the filter view is
 * shown, loads the three filter lists off the main thread into the adapter. refreshData replaces
 * the grid with the first page and loadData appends the next one; both fetch on an RxJava io
 * thread and apply results on the main thread, sharing mCurrentPage, mMediaListBean, mediaBeanList
 * and the mIsOnLoadingMore/mRefreshPending flags. Filter choices arrive as VodCategoryEvent
 * through EventBus, update mCategory, mArea and mYear, and restart loading; registration in
 * onCreate is paired with unregistration in onDestroy.
 */
package com.misavel.activity;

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
import com.jalnotor.sdk.area.AreaBean;
import com.jalnotor.sdk.area.AreaManager;
import com.jalnotor.sdk.category.CategoryBean;
import com.jalnotor.sdk.category.CategoryManager;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.MediaListBean;
import com.jalnotor.sdk.media.MediaManager;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.rcmb.ItemBean;
import com.jalnotor.sdk.rcmb.ItemWrapperBean;
import com.jalnotor.sdk.rcmb.RcmbDataUtil;
import com.jalnotor.sdk.year.YearBean;
import com.jalnotor.sdk.year.YearManager;
import com.srx.widget.PullCallback;
import com.srx.widget.PullToLoadView;
import com.misavel.R;
import com.misavel.activity.vod.PlayerActivity;
import com.misavel.adapter.vod.VodChannelAdapter;
import com.misavel.base.ActivityBase;
import com.misavel.event.VodCategoryEvent;
import com.misavel.utils.SWToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

@Instrumented
public class VodChannelActivity extends ActivityBase {

    /**
     * Intent extra keys; COLUMN_ID_KEY must hold a decimal string because it is parsed with
     * Integer.parseInt, while the boolean and int keys are read with typed getters.
     */
    public static final String COLUMN_ID_KEY = "COLUMN_ID_KEY";
    /**
     * A value of 3 or more switches both refreshData and loadData to the getV3 source instead of
     * MediaManager or CategoryManager.
     */
    public static final String COLUMN_MORE_TYPE_KEY = "column_more_type_key";
    public static final String COLUMN_CATEGORY_ID_KEY = "COLUMN_CATEGORY_ID_KEY";
    public static final String COLUMN_TITLE_KEY = "COLUMN_TITLE_KEY";
    public static final String TAG_CATEGORY = "tag_category";
    public static final String COLUMN_RCMB_ID_KEY = "COLUMN_RCMB_ID_KEY";
    /**
     * When true, the three filter lists are loaded, area and year are passed to MediaManager, and
     * columns outside the listed cases get 3 spans instead of 2.
     */
    public static final String KEY_SHOW_CATEGORY_VIEW = "key_show_category_view";
    /**
     * Only changes the layout for columns 3 and 4, which drop to 2 spans when this is true.
     */
    public static final String COLUMN_FROM_GENERAL_MEDIA_VIEW = "column_from_general_media_view";
    private TextView mTvTitle;
    private RecyclerView mRvContent;
    private VodChannelAdapter mAdapter;
    private String mCategoryId = null;
    private String mColumnTitle = null;
    /**
     * Last page descriptor fetched; loadData's regular-column branch needs it non-null and uses
     * its page count as the upper bound, so nothing is appended before a refresh has succeeded.
     */
    private MediaListBean mMediaListBean = null;
    /**
     * Items currently shown: refreshData replaces the contents, loadData appends to them and hands
     * the whole list to the adapter.
     */
    private List<MediaBean> mediaBeanList = new ArrayList<>();
    private boolean isCategory = false;
    private PullToLoadView mPvPullToLoadView;
    private boolean mShowCategoryView = false;
    private boolean mFromGeneralMediaView = false;

    /**
     * Stays -1 when the extra is missing or not numeric; every fetch path checks for a positive ID
     * and returns null otherwise.
     */
    private int mColumnId = -1;
    /**
     * Index of the next page to request; reset to 0 in the background before a refresh fetch and
     * incremented on the main thread after each non-empty result.
     */
    private int mCurrentPage = 0;
    private int mMoreType = 0;
    private int mPageIndexV3 = 0;
    private int mPageCountV3 = 20;
    private String mRcmbId = "";

    /**
     * Builds a MediaListBean from only the first wrapper RcmbDataUtil returns, or returns null
     * when it returns null or an empty list; page and total counts come from the wrapper, while
     * index and size echo the arguments.
     */
    public MediaListBean getV3(int pageIndex, int pageSize) {
        MediaListBean mediaListBean = null;
        List<ItemWrapperBean> itemWrapperBeen = RcmbDataUtil.getItemWrapperBean(mRcmbId, mColumnId, pageIndex, pageSize, 3);
        if (itemWrapperBeen != null && itemWrapperBeen.size() > 0) {
            ItemWrapperBean itemWrapper = itemWrapperBeen.get(0);
            mediaListBean = new MediaListBean();
            mediaListBean.setPagecount(itemWrapper.getPagecount());
            mediaListBean.setTotalcount(itemWrapper.getTotalcount());
            mediaListBean.setPageindex(pageIndex);
            mediaListBean.setPagesize(pageSize);
            ArrayList<MediaBean> mediaBeans = new ArrayList<MediaBean>();

            // Each item is flattened into a MediaBean, taking ids, pricing and score from its
            // value object and titles and image URLs from the item itself.
            for (ItemBean bean : itemWrapper.getList()) {
                MediaBean mediaBean = new MediaBean();
                mediaBean.setId(bean.getValue().getMediaId());
                mediaBean.setColumnId(bean.getValue().getColumnId());
                mediaBean.setMeta(bean.getValue().getMeta());
                mediaBean.setIs1080p(bean.getValue().getIs1080p());
                mediaBean.setConsumeType(bean.getValue().getConsumeType());
                mediaBean.setIsPay(bean.getValue().getIsPay());
                mediaBean.setPrice(bean.getValue().getmPrice());
                mediaBean.setTitle(bean.getTitle());
                mediaBean.setImage(bean.getImageUrl());
                mediaBean.setPoster(bean.getmPosterUrl());
                mediaBean.setThumbnail(bean.getmThumbNailUrl());
                mediaBean.setmVodSubTitle(bean.getSubTitle());
                mediaBean.setScore(bean.getValue().getScoreInt());
                // Category IDs are copied only when an extend bean exists; otherwise the bean
                // keeps its default category.
                if (bean.getExtendBean() != null) {
                    mediaBean.setCategory(bean.getExtendBean().getCategoryIds());
                }
                Timber.i("getSerial " + bean.getValue().getSerial());
                String serialString = bean.getValue().getSerial();
                Timber.i("getCurSerial " + mediaBean.getCurSerial());
                // Serial is read as "current/total": "3/10" gives current 3 and total 10. Any
                // failure is swallowed, so "3" alone sets current 3 and leaves total unset, and
                // "x/10" sets neither.
                if (!TextUtils.isEmpty(serialString)) {
                    try {
                        String[] serialStr = serialString.split("/");
                        mediaBean.setCurSerial(Integer.parseInt(serialStr[0]));
                        mediaBean.setTotalSerial(Integer.parseInt(serialStr[1]));
                    } catch (Exception e) {
                    }

                }
                Timber.i("getTotalSerial " + mediaBean.getTotalSerial());
                mediaBeans.add(mediaBean);
            }
            mediaListBean.setList(mediaBeans);

        }

        return mediaListBean;
    }

    private void initView() {
        mFromGeneralMediaView = getIntent().getBooleanExtra(COLUMN_FROM_GENERAL_MEDIA_VIEW, false);
        mShowCategoryView = getIntent().getBooleanExtra(KEY_SHOW_CATEGORY_VIEW, false);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mPvPullToLoadView = (PullToLoadView) findViewById(R.id.pv_PullToLoadView);
        // Load-more starts enabled; initData turns it off again for columns 4 and 15.
        mPvPullToLoadView.isLoadMoreEnabled(true);
        mPvPullToLoadView.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        mPvPullToLoadView.setPullCallback(new PullCallback() {
            public void onLoadMore() {
                // The flag stops a second load-more from starting while one is still in flight; it
                // is cleared when loadData delivers a result or an error.
                if (!mIsOnLoadingMore) {
                    Timber.i("onLoadMore");
                    mIsOnLoadingMore = true;
                    loadData();
                }
            }

            public void onRefresh() {
                // A refresh requested while a load-more is running waits until that load-more ends.
                if (mIsOnLoadingMore) {
                    mRefreshPending = true;
                } else {
                    refreshData();
                }
            }

            // Returns a constant; in-flight tracking is done by mIsOnLoadingMore instead.
            public boolean isLoading() {
                return false;
            }

            public boolean hasLoadedAllItems() {
                return false;
            }

        });
        mRvContent = mPvPullToLoadView.getRecyclerView();
        // A missing extra or a non-number throws here and is mapped to -1.
        try {
            mColumnId = Integer.parseInt(getIntent().getStringExtra(COLUMN_ID_KEY));
        } catch (Exception e) {
            mColumnId = -1;
        }
        GridLayoutManager gridLayoutManager = null;
        // Span count: the listed columns get 3, except columns 3 and 4 opened from the general
        // media view, which get 2; any other column gets 3 with the category view and 2 without.
        // Example: column 4 from the general view gives 2, column 8 gives 3, and column 99 without
        // the category view gives 2.
        switch (mColumnId) {
            case 2:
            case 3:
            case 4:
            case 50:
            case 51:
            case 52:
            case 53:
            case 17:
            case 8:
                if (mFromGeneralMediaView) {

                    if (mColumnId == 3 || mColumnId == 4) {
                        gridLayoutManager = new GridLayoutManager(mContext, 2);
                    } else {
                        gridLayoutManager = new GridLayoutManager(mContext, 3);
                    }
                } else {
                    gridLayoutManager = new GridLayoutManager(mContext, 3);
                }
                break;
            default:
                if (mShowCategoryView) {
                    gridLayoutManager = new GridLayoutManager(mContext, 3);
                } else {
                    gridLayoutManager = new GridLayoutManager(mContext, 2);
                }

                break;
        }

        mRvContent.setLayoutManager(gridLayoutManager);
        mRvContent.setItemAnimator(new DefaultItemAnimator());
        // The adapter takes the span count, so it has to be created after the layout manager has
        // been chosen.
        mAdapter = new VodChannelAdapter(mContext, gridLayoutManager.getSpanCount());
        mAdapter.setPanelCollapsed(false);
        mRvContent.setAdapter(mAdapter);
        mAdapter.setOnClickListenr(new VodChannelAdapter.OnItemClickListenr() {
            @Override
            public void onClick(View v, final int position) {

                // For columns 4 and 15 the grid holds categories built by transCategoryToMedia, so
                // a click fetches page 0 with size 1 of that category on a new thread and opens
                // the player with its first media.
                if (mColumnId == 4 || mColumnId == 15) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            MediaBean bean = mAdapter.getData(position);
                            MediaListBean mediaList = MediaManager.get(bean.getColumnId(),
                                    null, bean.getCategory(), "", null,
                                    "", null, null, null, null,
                                    null, 0, 1, Parameter.getLanguage(), null, -1);
                            if (mediaList != null) {
                                List<MediaBean> mediaBeans = mediaList.getList();
                                if (mediaBeans != null && mediaBeans.size() > 0) {
                                    MediaBean mediaBean = mediaBeans.get(0);
                                    Intent intent = new Intent(VodChannelActivity.this, PlayerActivity.class);
                                    intent.putExtra("MediaBean", mediaBean);
                                    startActivity(intent);

                                } else {
                                    // The toast appears only when a list came back empty; a null
                                    // mediaList does nothing at all.
                                    SWToast.getToast().toast(R.string.cant_get_media_detail, true);
                                }
                            }

                        }
                    }).start();

                } else {
                    // Other columns already hold real media, so the clicked bean is handed
                    // straight to the player.
                    Intent intent = new Intent(VodChannelActivity.this, PlayerActivity.class);
                    intent.putExtra("MediaBean", mAdapter.getData(position));
                    startActivity(intent);
                }
            }
        });


    }

    private void initData() {

        // The ID is parsed again here without a catch; columns 4 and 15 load their whole category
        // list in one go, so load-more is disabled for them.
        if (!TextUtils.isEmpty(getIntent().getStringExtra(COLUMN_ID_KEY))) {
            mColumnId = Integer.parseInt(getIntent().getStringExtra(COLUMN_ID_KEY));
            if (mColumnId == 4 || mColumnId == 15) {
                mPvPullToLoadView.isLoadMoreEnabled(false);
            }
        }

        mShowCategoryView = getIntent().getBooleanExtra(KEY_SHOW_CATEGORY_VIEW, false);
        mColumnTitle = getIntent().getStringExtra(COLUMN_TITLE_KEY);
        mCategoryId = getIntent().getStringExtra(COLUMN_CATEGORY_ID_KEY);
        isCategory = getIntent().getBooleanExtra(TAG_CATEGORY, false);
        mMoreType = getIntent().getIntExtra(COLUMN_MORE_TYPE_KEY, mMoreType);
        // Seeds the category filter from the extra; onEvent replaces it later.
        mCategory = mCategoryId;
        mRcmbId = getIntent().getStringExtra(COLUMN_RCMB_ID_KEY);
        Timber.i("[mColumnId]=" + mColumnId + "[mCategoryId]=" + mCategoryId
                + "[isCategory]=" + isCategory + "[mMoreType]=" + mMoreType
                + "[mShowCategoryView]=" + mShowCategoryView);
        // The adapter receives the inverse of mShowCategoryView.
        mAdapter.setCategory(!mShowCategoryView);
        mTvTitle.setText(mColumnTitle);

        // Three independent requests fill the category, area and year lists and may finish in any
        // order; for a non-positive column each map returns null, and the subscribers ignore null.
        if (mShowCategoryView) {

            Observable.just(mColumnId).map(new Func1<Integer, ArrayList<CategoryBean>>() {

                @Override
                public ArrayList<CategoryBean> call(Integer columnId) {

                    if (columnId.intValue() > 0)
                        return CategoryManager.get(columnId, null, -1, -1, "", "");
                    else
                        return null;
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new Action1<ArrayList<CategoryBean>>() {
                                  @Override
                                  public void call(ArrayList<CategoryBean> categoryBeen) {

                                      if (categoryBeen != null) {
                                          mAdapter.notifyDataSetChangedCategory(categoryBeen);
                                      }
                                  }
                              }
                            , new Action1<Throwable>() {
                                  @Override
                                  public void call(Throwable throwable) {

                                      Timber.tag("NET").e("throwable");
                                  }
                              });

            // subscribeOn sits in a different place from the category chain, but the mapping still
            // runs on the io scheduler.
            Observable.just(mColumnId).subscribeOn(Schedulers.io()).map(new Func1<Integer, ArrayList<AreaBean>>() {
                @Override
                public ArrayList<AreaBean> call(Integer columnId) {

                    if (columnId.intValue() > 0)
                        return AreaManager.get(Parameter.getLanguage());
                    else
                        return null;
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ArrayList<AreaBean>>() {
                @Override
                public void call(ArrayList<AreaBean> areaBeen) {

                    if (areaBeen != null)
                        mAdapter.notifyDataSetChangedArea(areaBeen);
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {

                    Timber.tag("NET").e("throwable");
                }
            });

            Observable.just(mColumnId).subscribeOn(Schedulers.io()).map(new Func1<Integer, ArrayList<YearBean>>() {

                @Override
                public ArrayList<YearBean> call(Integer columnId) {
                    if (columnId.intValue() > 0)
                        return YearManager.get(Parameter.getLanguage());
                    else
                        return null;
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ArrayList<YearBean>>() {
                @Override
                public void call(ArrayList<YearBean> yearBeen) {

                    if (yearBeen != null) {
                        mAdapter.notifyDataSetChangedYear(yearBeen);
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    // Only the year request's error handler also completes the pull view's loading
                    // state.
                    mPvPullToLoadView.setComplete();
                    Timber.tag("NET").e("throwable");
                }
            });

        }

        // Called after every filter field and the adapter flag are set, so any load it starts sees
        // the final values.
        mPvPullToLoadView.initLoad();

    }

    private void
    refreshData() {
        Observable.just(mColumnId).subscribeOn(Schedulers.io()).map(new Func1<Integer, List<MediaBean>>() {

            @Override
            public List<MediaBean> call(Integer columnId) {
                try {
                    // Waits 500 ms on the io thread before fetching; an interrupt is printed and
                    // the fetch still goes ahead.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (mMoreType >= 3) {
                    mCurrentPage = 0;
                    mMediaListBean = getV3(mCurrentPage, 20);
                    if (mMediaListBean != null &&
                            mMediaListBean.getList() != null) {
                        return mMediaListBean.getList();
                    }
                } else {
                    // Column 4 asks CategoryManager for grouped results (1) and column 15 for
                    // ungrouped (0); the categories are then converted into grid items.
                    // mCurrentPage is not reset on this path.
                    if (columnId.intValue() == 4 || columnId.intValue() == 15) {
                        boolean isGrouped = (columnId.intValue() == 4) ? true : false;
                        ArrayList<CategoryBean> categoryBeen = CategoryManager.get(columnId, mCategory, -1, isGrouped ? 1 : 0, mArea, mYear);
                        return transCategoryToMedia(categoryBeen, columnId);
                    } else {
                        mCurrentPage = 0;
                        if (columnId.intValue() > 0) {
                            // Area and year filters are only sent when the category view is shown;
                            // the category filter is always sent.
                            if (!mShowCategoryView) {

                                mMediaListBean = MediaManager.get(columnId, null, mCategory, null, null, null, null, null, null, null, null, mCurrentPage, 20, Parameter.getLanguage(), null, -1);
                            } else {
                                mMediaListBean = MediaManager.get(columnId, null, mCategory, mArea, null, mYear, null, null, null, null, null, mCurrentPage, 20, Parameter.getLanguage(), null, -1);
                            }
                            if (mMediaListBean != null) {
                                return mMediaListBean.getList();
                            }

                        }
                    }
                }
                return null;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<MediaBean>>() {
            @Override
            public void call(List<MediaBean> pageMediaBeans) {
                // A non-empty page 0 replaces the list and moves mCurrentPage to 1, so the next
                // loadData asks for page 1; a null or empty result clears the grid.
                if (pageMediaBeans != null
                        && pageMediaBeans.size() > 0) {
                    mCurrentPage++;
                    mediaBeanList.clear();
                    mediaBeanList.addAll(pageMediaBeans);
                    mAdapter.notifyDataSetChangedMedia(pageMediaBeans);
                } else {

                    mediaBeanList.clear();
                    mAdapter.notifyDataSetChangedMedia(null);

                }
                mPvPullToLoadView.setComplete();
                // Clears the load-more flag but does not run a pending refresh; that only happens
                // at the end of loadData.
                mIsOnLoadingMore = false;
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // On error the grid keeps its previous contents and the flags are left unchanged.
                mPvPullToLoadView.setComplete();
                Timber.tag("NET").e("throwable");
            }
        });
    }

    /**
     * True from onLoadMore until loadData delivers a result or an error; a successful refresh also
     * clears it.
     */
    private boolean mIsOnLoadingMore = false;

    /**
     * Set when a refresh is requested during a load-more, so the refresh runs once that load-more
     * ends instead of overlapping it.
     */
    private boolean mRefreshPending = false;

    /**
     * Runs at most one deferred refresh and clears the request first, so repeated calls do nothing
     * until the next request.
     */
    private void runPendingRefresh() {
        if (mRefreshPending) {
            mRefreshPending = false;
            refreshData();
        }
    }

    private void loadData() {

        Observable.just(mColumnId).subscribeOn(Schedulers.io())
                .map(new Func1<Integer, List<MediaBean>>() {
                    @Override
                    public List<MediaBean> call(Integer columnId) {

                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // The v3 source pages by mCurrentPage alone, with no page-count bound, and
                        // stops appending only when getV3 returns null or an empty list.
                        if (mMoreType >= 3) {
                            mMediaListBean = getV3(mCurrentPage, 20);
                            if (mMediaListBean != null &&
                                    mMediaListBean.getList() != null) {
                                return mMediaListBean.getList();
                            }

                        } else {
                            if (columnId.intValue() == 4 || columnId.intValue() == 15) {
                                // The category list is returned only while mCurrentPage is 0; the
                                // background increment plus the increment on success raise it to
                                // 2, so later load-more calls return null.
                                if (mCurrentPage < 1) {
                                    boolean isGrouped = (columnId.intValue() == 4) ? true : false;
                                    Timber.i("[columnId]:" + columnId + " [category]:" + mCategory + " [mArea]:" + mArea + " [mYear]" + mYear);
                                    ArrayList<CategoryBean> categoryBeen = CategoryManager.get(columnId, mCategory, -1, isGrouped ? 1 : 0, mArea, mYear);
                                    mCurrentPage++;
                                    return transCategoryToMedia(categoryBeen, columnId);
                                }

                            } else {
                                // Pages are requested while mCurrentPage is below the last known
                                // page count. With a page count of 3, a refresh leaves it at 1,
                                // pages 1 and 2 are appended, and then 3 < 3 fails and null is
                                // returned.
                                if (mMediaListBean != null && columnId.intValue() > 0 && mCurrentPage < mMediaListBean.getPagecount()) {

                                    if (!mShowCategoryView) {
                                        mMediaListBean = MediaManager.get(columnId, null, mCategory, null, null, null, null, null, null, null, null, mCurrentPage, 20, Parameter.getLanguage(), null, -1);
                                        if (mMediaListBean != null) {
                                            return mMediaListBean.getList();
                                        }
                                    } else {
                                        mMediaListBean = MediaManager.get(columnId, null, mCategory, mArea, null, mYear, null, null, null, null, null, mCurrentPage, 20, Parameter.getLanguage(), null, -1);
                                        if (mMediaListBean != null) {
                                            return mMediaListBean.getList();
                                        }
                                    }
                                }
                            }
                        }

                        return null;
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<MediaBean>>() {
            @Override
            public void call(List<MediaBean> pageMediaBeans) {

                Timber.i("call bean");

                if (pageMediaBeans != null
                        && pageMediaBeans.size() > 0) {
                    // The new page is appended, and the adapter receives the whole accumulated
                    // list rather than just the new page.
                    mCurrentPage++;
                    mediaBeanList.addAll(pageMediaBeans);
                    mAdapter.notifyDataSetChangedMedia(mediaBeanList);
                }
                mPvPullToLoadView.setComplete();
                mIsOnLoadingMore = false;
                // The flag is cleared first, so a refresh deferred during this load-more now runs
                // and replaces the appended list.
                runPendingRefresh();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Timber.tag("NET").e("throwable");
                // Errors keep the appended items, end the pull view's loading state and still
                // release any pending refresh.
                mPvPullToLoadView.setComplete();
                mIsOnLoadingMore = false;
                runPendingRefresh();
            }
        });
    }

    /**
     * Returns null for null or empty input; categories that are null or lack an extend bean are
     * skipped, so the result can be an empty list.
     */
    private List<MediaBean> transCategoryToMedia(List<CategoryBean> categoryBeen, int channelId) {

        List<MediaBean> mediaBeen = null;
        if (categoryBeen != null && categoryBeen.size() > 0) {
            mediaBeen = new ArrayList<MediaBean>();
            Timber.i("[categoryBeen]:" + categoryBeen.toString());
            for (int i = 0; i < categoryBeen.size(); i++) {
                CategoryBean categoryBean = categoryBeen.get(i);
                if (categoryBean != null && categoryBean.getExtendBean() != null) {
                    MediaBean mediaBean = new MediaBean();
                    mediaBean.setColumnId(channelId);
                    // The category ID becomes the item's category string; the click handler later
                    // passes it to MediaManager as the category filter.
                    mediaBean.setCategory(categoryBean.getId() + "");
                    mediaBean.setTitle(categoryBean.getTitle());
                    mediaBean.setThumbnail(categoryBean.getThumbnail());
                    mediaBean.setImage(categoryBean.getImage());
                    mediaBean.setIs1080p(categoryBean.getExtendBean().getIs1080p());
                    mediaBean.setConsumeType(categoryBean.getExtendBean().getConsumeType());
                    mediaBean.setScore(categoryBean.getExtendBean().getScore());
                    mediaBeen.add(mediaBean);
                }
            }
        }

        return mediaBeen;
    }

    /**
     * The back button finishes the screen and the search button opens SearchActivity; any other
     * view ID is ignored.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_search:
                Intent mIntent = new Intent(this, SearchActivity.class);
                startActivity(mIntent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        // Registered before the views exist; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_channel_vod);
        // initView must run first because initData uses mAdapter, mTvTitle and the pull view it
        // creates.
        initView();
        initData();
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    /**
     * Active filters read by every fetch path; null means no filter on that field.
     */
    private String mCategory = null;

    private String mArea = null;

    private String mYear = null;

    /**
     * Delivered on the main thread, so the filter fields change there, while the io-thread fetches
     * read them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VodCategoryEvent event) {

        if (event != null) {
            switch (event.mType) {
                case VodCategoryEvent.TYPE_CATEGORY://Category
                    mCategory = event.mContent;
                    break;
                case VodCategoryEvent.TYPE_AREA:
                    mArea = event.mContent;
                    break;
                case VodCategoryEvent.TYPE_YEAR://Year
                    mYear = event.mContent;
                    // The "before today" choice becomes a negative year bound: if the calendar
                    // year is N, mYear becomes "-" followed by N minus 4.
                    if (mContext.getString(R.string.before_today).equals(mYear)) {
                        mYear = "-" + (Calendar.getInstance().get(Calendar.YEAR) - 4);
                    }
                    break;
            }
            // Loading restarts with the new filters even when the event type matches none of the
            // three cases.
            mPvPullToLoadView.initLoad();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
