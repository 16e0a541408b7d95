/*
 * Lists the media of one column in a three-column grid with pull-to-refresh and load-more, and
 * opens or closes a filter panel shown as the list's first item. The column id comes from
 * newInstance and is kept across recreation in the saved-state bundle. initView builds the adapter
 * with the column id before initData requests category data and starts the first load. Refresh and
 * load-more both go through getMediaList, where a busy flag allows one request at a time.
 * VodCategoryEvent messages for this column change the presenter's filter and refresh the list
 * when the change succeeds.
 */
package com.misavel.fragment.vip;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.jalnotor.sdk.media.MediaBean;
import com.srx.widget.PullCallback;
import com.srx.widget.PullToLoadView;
import com.misavel.R;
import com.misavel.activity.vod.PlayerActivity;
import com.misavel.adapter.vod.VodChannelAdapter;
import com.misavel.contract.BaseContract;
import com.misavel.event.VodCategoryEvent;
import com.misavel.presenter.VipTvListPresenter;
import com.misavel.utils.ViewUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;

import timber.log.Timber;

public class VipTvListFragment extends Fragment {
    private PullToLoadView mPullToLoadView;
    private boolean mIsOnLoadingMore = false;
    private boolean mIsCategoryNavCollapsed = true;
    private VipTvListPresenter mPresenter;
    private VodChannelAdapter mTvListAdapter;
    private int mColumnId = 0;

    /**
     * The id is set on the instance before it is attached. An instance the system recreates
     * without newInstance starts at 0 until onCreateView reads the saved bundle.
     */
    public static VipTvListFragment newInstance(int columnId) {
        VipTvListFragment fragment = new VipTvListFragment();
        fragment.setmColumnId(columnId);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vip_tv_list, container, false);
        // Must happen before initView and initData, because the adapter and the presenter calls
        // take mColumnId at that moment.
        if (null != savedInstanceState) {
            mColumnId = savedInstanceState.getInt("columnId", mColumnId);
        }

        initView(view);
        initData(view);
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onResume() {
        Timber.i("onResume");
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("columnId", mColumnId);
    }

    private void initView(View view) {
        // 下部电影列表
        mPullToLoadView = (PullToLoadView) view.findViewById(R.id.pv_tv_list);
        mTvListAdapter = new VodChannelAdapter(getContext(), 3, mColumnId);
        mTvListAdapter.setShowVip(true);
        mTvListAdapter.setCategory(false);
        // Opens PlayerActivity with the tapped item's MediaBean under the "MediaBean" extra.
        mTvListAdapter.setOnClickListenr(new VodChannelAdapter.OnItemClickListenr() {
            @Override
            public void onClick(View v, int position) {
                Intent intentTvList = new Intent(getActivity(), PlayerActivity.class);
                intentTvList.putExtra("MediaBean", mTvListAdapter.getData(position));
                getActivity().startActivity(intentTvList);
            }
        });
        mPullToLoadView.getRecyclerView().setLayoutManager(new GridLayoutManager(getContext(), 3));
        mPullToLoadView.isLoadMoreEnabled(true);
        mPullToLoadView.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mPullToLoadView.getRecyclerView().setAdapter(mTvListAdapter);
        mPullToLoadView.getRecyclerView().setItemAnimator(new DefaultItemAnimator());
        mPullToLoadView.setPullCallback(mPullCallBack);
        mPullToLoadView.getRecyclerView().setItemViewCacheSize(10);
        mPullToLoadView.getRecyclerView().setRecyclerListener(new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(RecyclerView.ViewHolder holder) {

            }
        });


        mPullToLoadView.getRecyclerView().setRecycledViewPool(new RecyclerView.RecycledViewPool() {
            @Override
            public void setMaxRecycledViews(int viewType, int max) {
                // view type 1 is never kept in the pool
                super.setMaxRecycledViews(viewType, viewType == 1 ? 0 : max);
            }
        });
        mPullToLoadView.getRecyclerView().setItemAnimator(new DefaultItemAnimator());

        TextView tvFilter = (TextView) view.findViewById(R.id.tv_filter);
        ImageView ivFilterPointer = (ImageView) view.findViewById(R.id.iv_pointer);
        // The pointer starts turned 180 degrees from its layout rotation. Each completed toggle
        // turns it a further 180 through performRotationAnimation.
        ivFilterPointer.setRotation(180 + ivFilterPointer.getRotation());
        View.OnClickListener filterClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, VipTvListFragment.class);
                mPullToLoadView.getRecyclerView().findViewHolderForAdapterPosition(0);
                // Both triggers are disabled before the animation starts so repeated taps are
                // ignored. They are re-enabled once both animation callbacks have run.
                Observable.just(ivFilterPointer).doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        tvFilter.setClickable(false);
                        ivFilterPointer.setClickable(false);
                    }
                }).subscribe(new Action1<ImageView>() {
                    @Override
                    public void call(final ImageView imageView) {
                        // Item 0 holds the filter panel. If it is on screen, delay stays 0 and the
                        // toggle runs from the next queued message. If it has scrolled away, the
                        // list scrolls to the top and the check waits 300 ms.
                        int delay = 0;
                        RecyclerView recyclerView = mPullToLoadView.getRecyclerView();
                        if (recyclerView.findViewHolderForAdapterPosition(0) == null) {
                            mPullToLoadView.getRecyclerView().smoothScrollToPosition(0);
                            delay = 300;
                        }
                        mPullToLoadView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (null != mPullToLoadView.getRecyclerView().findViewHolderForAdapterPosition(0)) {
                                    // A one-element array lets both anonymous callbacks count down
                                    // the same value. It starts at 2, one for each animation, and
                                    // the controls are clickable again only when it reaches 0,
                                    // whichever animation ends last.
                                    final int[] pendingAnimations = {2};
                                    ViewUtils.performRotationAnimation(imageView, 180F, 300L, new BaseContract.CallBack() {
                                        @Override
                                        public void function0() {
                                            if (--pendingAnimations[0] == 0) {
                                                tvFilter.setClickable(true);
                                                ivFilterPointer.setClickable(true);
                                            }
                                        }
                                    });
                                    // The adapter is given the target state, the opposite of the
                                    // current one, before the animation starts.
                                    // mIsCategoryNavCollapsed itself flips only when the collapse
                                    // animation reports that it has finished.
                                    mTvListAdapter.setPanelCollapsed(!mIsCategoryNavCollapsed);
                                    // Animates item 0's view over 500 ms, passing 0, the adapter's
                                    // filter panel height and the target state.
                                    ViewUtils.performRvItemCollapseAnimation(mPullToLoadView.getRecyclerView().findViewHolderForAdapterPosition(0).itemView
                                            , 0, 500L, !mIsCategoryNavCollapsed, mTvListAdapter.getmFilterPanelHeigth(), new BaseContract.CallBack() {
                                                @Override
                                                public void function0() {
                                                    mIsCategoryNavCollapsed = !mIsCategoryNavCollapsed;
                                                    if (--pendingAnimations[0] == 0) {
                                                        tvFilter.setClickable(true);
                                                        ivFilterPointer.setClickable(true);
                                                    }
                                                }
                                            });
                                } else {
                                    // Item 0 is still absent after the wait, so no animation runs.
                                    // The controls are re-enabled here, because no callback would
                                    // do it.
                                    tvFilter.setClickable(true);
                                    ivFilterPointer.setClickable(true);
                                }
                            }
                        }, delay);
                    }
                });
            }
        };
        tvFilter.setOnClickListener(filterClickListener);
        ivFilterPointer.setOnClickListener(filterClickListener);
    }

    private void initData(View view) {
        mPresenter = new VipTvListPresenter();
        // Category data for this column is requested with the adapter as its target, then the pull
        // view's initial load is started.
        mPresenter.getCategoryTypeData(mColumnId, mTvListAdapter);
        mPullToLoadView.initLoad();
    }

    public void setmColumnId(int mColumnId) {
        this.mColumnId = mColumnId;
    }

    /**
     * 更新影片列表
     *
     * @param isRefresh
     */
    private void getMediaList(boolean isRefresh) {
        // Calls that arrive while a request is in flight are dropped. The flag is cleared only
        // inside the presenter's callback.
        if (mIsOnLoadingMore) {
            return;
        }
        mIsOnLoadingMore = true;
        mPresenter.requestMediaList(mColumnId, isRefresh, new BaseContract.CallBack1<List<MediaBean>>() {
            @Override
            public void function1(@NonNull List<MediaBean> list) {
                if (null != mTvListAdapter) {
                    // Refresh and load-more results both go through the same adapter call;
                    // isRefresh is passed only to the presenter.
                    mTvListAdapter.notifyDataSetChangedMediaReset(list);
                }
                mIsOnLoadingMore = false;
                // setComplete is posted through the pull view, so it runs on the main thread and
                // ends its loading indicator.
                mPullToLoadView.post(new Runnable() {
                    @Override
                    public void run() {
                        mPullToLoadView.setComplete();
                    }
                });
            }
        });
    }


    private PullCallback mPullCallBack = new PullCallback() {
        @Override
        public void onLoadMore() {
            getMediaList(false);
        }

        @Override
        public void onRefresh() {

            // A pull-to-refresh reloads the category data as well as requesting the media list
            // from the start.
            mPresenter.getCategoryTypeData(mColumnId, mTvListAdapter);
            getMediaList(true);

        }

        @Override
        public boolean isLoading() {
            return false;
        }

        @Override
        public boolean hasLoadedAllItems() {
            return false;
        }
    };

    /**
     * 目录列表点击响应
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VodCategoryEvent event) {
        // Events for other columns are ignored, so several instances of this fragment in one pager
        // can all subscribe without interfering.
        if (null != event && event.mColumnId == mColumnId) {
            // Shared by every filter type. It refreshes the list only when the presenter reports
            // that the filter change succeeded.
            BaseContract.CallBack1<Boolean> callback1 = new BaseContract.CallBack1<Boolean>() {
                @Override
                public void function1(@NonNull Boolean success) {
                    if (success) {
                        getMediaList(true);
                    }
                }
            };
            switch (event.mType) {
                case VodCategoryEvent.TYPE_CATEGORY:
                    mPresenter.notifyCategoriesChange(VipTvListPresenter.VOD_CATEGORIES.CATEGORY, event.mContent, callback1);
                    break;
                case VodCategoryEvent.TYPE_AREA:
                    mPresenter.notifyCategoriesChange(VipTvListPresenter.VOD_CATEGORIES.AREA, event.mContent, callback1);
                    break;
                case VodCategoryEvent.TYPE_YEAR:
                    mPresenter.notifyCategoriesChange(VipTvListPresenter.VOD_CATEGORIES.YEAR, event.mContent, callback1);
                    break;
                case VodCategoryEvent.TYPE_VIP:
                    // For the VIP type, mContent is converted with String.valueOf; the other types
                    // pass it as it is. Unknown types change nothing.
                    mPresenter.notifyCategoriesChange(VipTvListPresenter.VOD_CATEGORIES.VIP, String.valueOf(event.mContent), callback1);
                    break;
                default:
                    break;
            }
        }
    }
}
