/*
 * Base activity showing a pull-to-refresh list: onCreate inflates the layout, sets it as content
 * and runs initView, which configures the RecyclerView inside the PullToLoadView and installs the
 * pull callback. Subclasses do the refresh work in mOnRefresh and fill the list and the default
 * view in initData and initDefaultView, which run last in initView, in that order. The flags
 * isHasLoadedAll and mIsRefreshing are shared between the pull callback and the touch listener.
 */
package com.misavel.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.srx.widget.PullCallback;
import com.srx.widget.PullToLoadView;
import com.misavel.R;

public abstract class PullToLoadViewBase extends ActivityBase {

    protected abstract void initData(View rootView, RecyclerView mRecycleView, Context context);

    protected abstract void initDefaultView(LinearLayout defaultView,
                                            ImageView icon,
                                            TextView title,
                                            TextView subtitle);

    protected abstract void mOnRefresh(PullToLoadView pullToLoadView);

    protected abstract void onLoadMore();

    /**
     * Answer for hasLoadedAllItems; each pull-to-refresh resets it to false.
     */
    private boolean isHasLoadedAll;
    /**
     * Answer for isLoading, and also decides whether the list swallows touches.
     */
    private boolean mIsRefreshing;
    private PullToLoadView mPullToLoadView;
    private RecyclerView mRecyclerView;
    private Context mContext;
    private View mView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mView = LayoutInflater.from(mContext).inflate(R.layout.pulltoloadview_base_activity, null);
        setContentView(mView);
        initView();
    }

    private void initView() {
        mPullToLoadView = (PullToLoadView) findViewById(R.id.pv_PullToLoadView);
        mRecyclerView = mPullToLoadView.getRecyclerView();
        mPullToLoadView.isLoadMoreEnabled(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mPullToLoadView.setColorSchemeResources(
                android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // Comes after the earlier enabling call, so load-more ends up disabled after setup.
        mPullToLoadView.isLoadMoreEnabled(false);
        mRecyclerView.setRecyclerListener(new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(RecyclerView.ViewHolder holder) {
            }
        });
        // Returning true consumes the event before the RecyclerView's own handling, so scrolling
        // and item touches are blocked while the flag is set.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mIsRefreshing; // consume touches while refreshing
            }
        });
        mPullToLoadView.setPullCallback(new PullCallback() {
            @Override
            public void onRefresh() {
                // Cleared before delegating, so a refreshed list is treated as possibly having
                // more items.
                isHasLoadedAll = false;
                PullToLoadViewBase.this.mOnRefresh(mPullToLoadView);
            }

            @Override
            public boolean isLoading() {
                return mIsRefreshing;
            }

            @Override
            public boolean hasLoadedAllItems() {
                return isHasLoadedAll;
            }

            @Override
            public void onLoadMore() {
            }
        });
        // Runs after the layout manager, animator and callbacks are set, so changes the subclass
        // makes to the RecyclerView take precedence.
        initData(mView, mRecyclerView, mContext);

        // The four views are looked up by id in the inflated root; a layout using other view types
        // for these ids makes the casts throw ClassCastException.
        initDefaultView((LinearLayout) mView.findViewById(R.id.ll_default), (ImageView) mView.findViewById(R.id.iv_default)
                , (TextView) mView.findViewById(R.id.tv_default_title), (TextView) mView.findViewById(R.id.tv_default_subtitle));
    }

}
