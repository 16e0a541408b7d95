/*
 * Shows the activity list in a pull-to-refresh RecyclerView that only reloads and never loads
 * more. Each onCreateView reuses the view inflated the first time and asks the pull view to start
 * its initial load. The refresh callback runs loadData, which calls ActivityDataUtil.getActivity()
 * on the io scheduler and handles the result on the main thread. mSubscription holds the one
 * request in flight: each reload replaces it and onDestroy drops it. mRetried lets a missing, -3
 * or -4 answer trigger at most one extra request per chain.
 */
package com.misavel.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnotor.sdk.mps.activity.ActivityBean;
import com.jalnotor.sdk.mps.activity.ActivityDataUtil;
import com.jalnotor.sdk.mps.activity.ActivityListBean;
import com.srx.widget.PullCallback;
import com.srx.widget.PullToLoadView;
import com.misavel.R;
import com.misavel.adapter.style.ActivityAdapter;
import com.misavel.base.FragmentBase;
import com.misavel.utils.SpaceItemDecoration;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 *@描述 活动
 */

public class ActivityFragment extends FragmentBase {

    private PullToLoadView mPulltoLoadView;
    private RecyclerView mRecyclerView;
    private ActivityAdapter activityAdapter;
    /**
     * The latest request only; loadData unsubscribes the previous one before it starts a new one.
     */
    private Subscription mSubscription;
    /**
     * Set only while the one extra request is pending. The answer to that request clears it, so a
     * chain never retries twice. Example: null gives a retry and mRetried becomes true; a second
     * null gives no retry and mRetried becomes false again.
     */
    private boolean mRetried = false;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // mView outlives the view hierarchy, so it is inflated and wired only once, while data is
        // reloaded on every call.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_activity, null);
            initView(mView);
        }
        initData();
        // A view can have only one parent, so a reused view still attached to its old container
        // would fail when it is added again.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    private void initView(View mView) {
        mPulltoLoadView = (PullToLoadView) mView.findViewById(R.id.pv_general);
        // Load-more is off, so the onLoadMore callback below is left empty on purpose.
        mPulltoLoadView.isLoadMoreEnabled(false);
        mPulltoLoadView.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        mPulltoLoadView.setPullCallback(new PullCallback() {
            @Override
            public void onLoadMore() {
            }

            @Override
            public void onRefresh() {
                loadData();
            }

            @Override
            public boolean isLoading() {
                // The fragment keeps no paging state, so this and hasLoadedAllItems return false
                // unconditionally.
                return false;
            }

            @Override
            public boolean hasLoadedAllItems() {
                return false;
            }
        });
        mRecyclerView = mPulltoLoadView.getRecyclerView();
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(28, 28));
        activityAdapter = new ActivityAdapter(mContext);
        mRecyclerView.setAdapter(activityAdapter);
    }

    private void initData() {
        // Starts the pull view's first load each time the view is created, not only the first
        // time.
        mPulltoLoadView.initLoad();
    }

    private void loadData() {
        // Dropping the old request keeps a late answer from overwriting a newer one.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        // The single dummy item only exists to run the blocking fetch on the io scheduler; its
        // value is ignored.
        mSubscription = Observable.just(0).subscribeOn(Schedulers.io()).map(new Func1<Integer, ActivityListBean>() {
            @Override
            public ActivityListBean call(Integer i) {
                return ActivityDataUtil.getActivity();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ActivityListBean>() {
            @Override
            public void call(ActivityListBean activityListBean) {
                // Example: with mRetried false, a null bean or code -3 gives retry = true; with
                // mRetried true, the same answer gives false.
                boolean retry = (null == activityListBean || activityListBean.getCode() == -3
                        || activityListBean.getCode() == -4) && !mRetried;
                mRetried = retry;
                if (null != activityListBean) {
                    int code = activityListBean.getCode();
                    // Only code 100 replaces the list; a first -3 or -4, like a first missing
                    // result, starts one more request, and any other code keeps the items shown.
                    if (code == 100) {
                        List<ActivityBean> activities = activityListBean.getList();
                        activityAdapter.setData(activities);
                    } else if (retry) {
                        loadData();
                    }
                } else if (retry) {
                    // This waits 10 ms on the main thread before the new request for a missing
                    // result.
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    loadData();
                }
                // This runs even when a retry was just started, so the indicator stops before the
                // retry answers.
                mPulltoLoadView.setComplete();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // An exception is logged and never retried, and mRetried keeps its value.
                Timber.tag("NET").e(throwable, "throwable");
                mPulltoLoadView.setComplete();
            }
        });


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Unsubscribing here stops a late result from reaching the adapter of a destroyed
        // fragment.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        super.onDestroy();
    }
}
