/*
 * Shows one recommendation column as a vertical pull-to-refresh list. Each time its view is
 * created it starts two background loads for mColumn: getLastData, which can only succeed when
 * mCode is 0, and loadData, which picks its source by mCode. A load that succeeds passes the first
 * bean's column id and modes to GeneralAdapter and ends the refresh indicator; the loads may
 * finish in either order, so the later one decides what is shown. A pull reruns loadData alone.
 * Resume and stop post BannerViewEvent, and scrolling feeds a running vertical offset to one
 * optional ScrollListener.
 */
package com.misavel.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.jalnotor.sdk.rcmb.RcmbBean;
import com.jalnotor.sdk.rcmb.RcmbBeanV3;
import com.jalnotor.sdk.rcmb.RcmbDataUtil;
import com.jalnotor.sdk.rcmb.RcmbManager;
import com.srx.widget.PullCallback;
import com.srx.widget.PullToLoadView;
import com.misavel.R;
import com.misavel.adapter.style.GeneralAdapter;
import com.misavel.base.FragmentBase;
import com.misavel.event.BannerViewEvent;
import com.misavel.manager.RecyclerViewManager;
import com.misavel.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Lint's ValidFragment check flags the two-argument constructor; column and code are carried
 * across recreation by the saved bundle instead.
 */
@SuppressLint("ValidFragment")
public class GeneralFragment extends FragmentBase {
    private static final String TAG = "GeneralFragment";

    private PullToLoadView mPvGeneral;
    private GeneralAdapter mGeneralAdapter;
    /**
     * -1 until a column is given by the constructor or restored in onCreate.
     */
    private int mColumn = -1;
    /**
     * 0 selects RcmbManager as the source. Any other value, including the default -1, goes to
     * RcmbDataUtil.getRcmbBeanV3 with the code.
     */
    private int mCode = -1;
    private RecyclerView mRvContent;

    /**
     * The sum of every dy since construction; it is never reset, not even on reload or view reuse.
     */
    private int mDistanceY = 0;
    private ScrollListener mListener;

    public GeneralFragment() {
    }

    /**
     * Only this constructor sets column and code; the empty one leaves both at -1 until onCreate
     * restores them.
     */
    public GeneralFragment(int column, int code) {
        mColumn = column;
        mCode = code;
    }

    /**
     * 解析某一个布局文件
     */
    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(context, attrs, savedInstanceState);
        Timber.tag("tag_fragment_lifecycle").i("[onInflate]" + mColumn);
    }

    /**
     * 父Fragment添加子Fragment后调用
     */
    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        Timber.tag("tag_fragment_lifecycle").i("[onAttachFragment]" + mColumn);
    }

    /**
     * Fragment第一次和Activity关联的时候调用，早于onCreate
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Timber.tag("tag_fragment_lifecycle").i("[onAttach]" + mColumn);
    }

    /**
     * 初始化动画
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Timber.tag("tag_fragment_lifecycle").i("[onCreateAnimation]" + mColumn);
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Timber.tag("tag_fragment_lifecycle").i("[onViewCreated]" + mColumn);
    }

    /**
     * Fragment所在Activity完成自己的OnCreate时调用
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Timber.tag("tag_fragment_lifecycle").i("[onActivityCreated]" + mColumn);
    }

    /**
     * 保存当前的状态
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A fragment the system rebuilds comes back through the empty constructor.
        outState.putInt("column", mColumn);
        outState.putInt("code", mCode);
        Timber.tag("tag_fragment_lifecycle").i("[onSaveInstanceState]" + mColumn);
    }

    /**
     * 当系统Configuration发生改变时调用
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Timber.tag("tag_fragment_lifecycle").i("[onConfigurationChanged]" + mColumn);
    }

    /**
     * 第一次创建的时候，并且内存没有释放回收。
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The current values are the defaults, so a bundle without these keys leaves the
            // constructor's values in place.
            mColumn = savedInstanceState.getInt("column", mColumn);
            mCode = savedInstanceState.getInt("code", mCode);
        }
        Timber.tag("tag_fragment_lifecycle").i("[onCreate]" + ":" + mColumn);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Timber.tag("tag_fragment_lifecycle").i("[onCreateView]:" + mColumn);
        // The view is built once and reused; later calls skip inflation but still refetch.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_general, null);
            initView(mView);
        }

        Timber.i("oncreateView" + mColumn);
        // Both loads run at once without being stored or cancelled, and whichever answer arrives
        // last fills the adapter.
        getLastData();
        initData();
        // This detaches the reused view from its previous container so it can be returned and
        // added again.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    /**
     * onCreateView完成之后的调用
     */
    @Override
    public void onStart() {
        super.onStart();
        Timber.tag("tag_fragment_lifecycle").i("[onStart]" + mColumn);
    }

    /**
     * 切换当前频道Resume通知播放到主界面
     */
    @Override
    public void onResume() {
        super.onResume();
        // Paired with onStop: listeners get false while this channel is resumed and true once it
        // has stopped.
        EventBus.getDefault().post(new BannerViewEvent(false));
        Timber.tag("tag_fragment_lifecycle").i("[onResume]" + mColumn);
    }

    /**
     * 当启动其他activity等
     */
    @Override
    public void onPause() {
        super.onPause();
        Timber.tag("tag_fragment_lifecycle").i("[onPause]" + mColumn);
    }

    /**
     * 离开当前频道时通知主界面
     */
    @Override
    public void onStop() {
        super.onStop();
        // This is posted on every stop, including when another activity covers this one.
        EventBus.getDefault().post(new BannerViewEvent(true));
        Timber.tag("tag_fragment_lifecycle").i("[onStop]" + mColumn);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Timber.tag("tag_fragment_lifecycle").i("[onDestroyView]" + mColumn);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Timber.tag("tag_fragment_lifecycle").i("[onDestroy]" + mColumn);
    }

    private void initView(View mView) {
        mPvGeneral = (PullToLoadView) mView.findViewById(R.id.pv_general);
        mPvGeneral.isLoadMoreEnabled(false);
        mPvGeneral.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        mPvGeneral.setPullCallback(new PullCallback() {
            @Override
            public void onLoadMore() {
            }

            @Override
            public void onRefresh() {
                loadData();
            }

            @Override
            public boolean isLoading() {
                return false;
            }

            @Override
            public boolean hasLoadedAllItems() {
                return false;
            }
        });
        mRvContent = mPvGeneral.getRecyclerView();
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        mRvContent.setLayoutManager(manager);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRvContent.setItemAnimator(new DefaultItemAnimator());
        // Uses the inner decoration below, with DisplayUtil.dip2px(mContext, 8) as the gap.
        mRvContent.addItemDecoration(new MySpaceItemDecoration(DisplayUtil.dip2px(mContext, 8)));
        mGeneralAdapter = new GeneralAdapter(mContext);
        mRvContent.setAdapter(mGeneralAdapter);

        // The listener field is set by its initializer when the object is constructed, so it is
        // already non-null here.
        mRvContent.addOnScrollListener(mOnScrollListener);
        // 增大离屏View缓存，避免重复inflate/bind
        mRvContent.setItemViewCacheSize(25);
        //建立推荐的rv的共用池，获取通用的/如果没有则新建
        mRvContent.setRecycledViewPool(RecyclerViewManager.getRecyclerPoolCommon(RecyclerViewManager.TYPE_RECYCLE_POOL.GENERAL));
        RecyclerViewManager.setRvRecyclePoolSize(mRvContent, 3, 15);

        RecyclerView.ItemAnimator itemAnimator = mRvContent.getItemAnimator();
        // Without change animations, notify-changed updates rebind items in place instead of
        // cross-fading them.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }

    }

    /**
     * Turns per-event deltas into an absolute offset. Example: scroll 30 down and then 10 up, and
     * the listener gets 30, then 20.
     */
    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            mDistanceY += dy;
            if (mListener != null) {
                mListener.onScrolled(mDistanceY);
            }
        }
    };

    private void getLastData() {

        // mColumn is read once here, so every retry reuses that column even if the field changes
        // later. mCode is read again on each attempt.
        Observable.just(mColumn).flatMap(new Func1<Integer, Observable<?>>() {
            @Override
            public Observable<?> call(Integer columnId) {

                List<RcmbBean> rcmbBeen = null;
                // For any code other than 0 the list stays null, so this path always fails and
                // ends in the error handler after its retries.
                if (mCode == 0) {
                    rcmbBeen = RcmbManager.getLast(columnId);
                }

                if (rcmbBeen == null || rcmbBeen.size() <= 0) {
                    return Observable.error(new Throwable("rcmbBeen is empty!"));
                }

                return Observable.just(rcmbBeen);
            }
        }).retry(new Func2<Integer, Throwable, Boolean>() {
            @Override
            public Boolean call(Integer integer, Throwable throwable) {
                Timber.i("getLastData [retry]:" + integer + "[columnId]:" + mColumn);
                // The count starts at 1 for the first failure, so counts 1 to 3 resubscribe and
                // there are four attempts in all before onError.
                if (integer <= 3 && throwable != null) {
                    return true;
                }
                return false;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object object) {

                        // Only element 0 is used: its column id and modes make up the whole
                        // adapter update.
                        List<RcmbBean> rcmbBeen = (List<RcmbBean>) object;
                        if (rcmbBeen != null && rcmbBeen.size() > 0) {
                            Timber.i("getLastData [mColumn]:" + mColumn);
                            mGeneralAdapter.notifyDataSetChanged(rcmbBeen.get(0).getColumnId(), rcmbBeen.get(0).getModes());
                            // 无数据时在加载栏目拉不到数据时方便显示，并且显示更快
                            mPvGeneral.post(new Runnable() {
                                @Override
                                public void run() {
                                    mPvGeneral.setComplete();
                                }
                            });
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Unlike loadData, this failure path leaves the refresh indicator running;
                        // the parallel loadData is what ends it.
                        Timber.i(throwable.toString());
                    }
                });
    }

    private void initData() {
        loadData();
    }

    public void loadData() {

        // Same pipeline as getLastData, but the source depends on mCode and both outcomes end the
        // refresh indicator.
        Observable.just(mColumn).flatMap(new Func1<Integer, Observable<?>>() {
            @Override
            public Observable<?> call(Integer columnId) {
                List<RcmbBean> rcmbBeen = null;
                if (mCode == 0) {
                    rcmbBeen = RcmbManager.get(columnId);
                } else {
                    // Each RcmbBeanV3 is wrapped as an RcmbBean so both sources reach the adapter
                    // in one type. A null or empty list falls through to the error below.
                    List<RcmbBeanV3> list = RcmbDataUtil.getRcmbBeanV3(columnId, mCode);
                    if (list != null) {
                        rcmbBeen = new ArrayList<RcmbBean>();
                        for (int i = 0; i < list.size(); i++) {
                            rcmbBeen.add(new RcmbBean(list.get(i)));
                        }
                    }
                }

                if (rcmbBeen == null || rcmbBeen.size() <= 0) {
                    return Observable.error(new Throwable("rcmbBeen is empty!"));
                }
                return Observable.just(rcmbBeen);
            }
        }).retry(new Func2<Integer, Throwable, Boolean>() {
            @Override
            public Boolean call(Integer integer, Throwable throwable) {
                Timber.i("[retry]:" + integer + "[columnId]:" + mColumn);
                // The retry rule is the same as in getLastData: up to four fetch attempts per
                // load.
                if (integer <= 3 && throwable != null) {
                    return true;
                }
                return false;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object object) {

                        List<RcmbBean> rcmbBeen = (List<RcmbBean>) object;
                        if (rcmbBeen != null && rcmbBeen.size() > 0) {
                            // The adapter is refreshed with the first bean only, and replaces
                            // whatever getLastData showed if it got there first.
                            mGeneralAdapter.notifyDataSetChanged(rcmbBeen.get(0).getColumnId(), rcmbBeen.get(0).getModes());
                            // 无数据时在加载栏目拉不到数据时方便显示，并且显示更快
                            mPvGeneral.post(new Runnable() {
                                @Override
                                public void run() {
                                    mPvGeneral.setComplete();
                                }
                            });
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The check guards the log call only; the indicator below is ended on
                        // every failure, including after the last retry.
                        if (throwable != null) {
                            Timber.i(throwable.toString());
                        }

                        // 无数据时在加载栏目拉不到数据时方便显示，并且显示更快
                        mPvGeneral.post(new Runnable() {
                            @Override
                            public void run() {
                                mPvGeneral.setComplete();
                            }
                        });
                    }
                });
    }

    /**
     * Puts mSpace pixels above each item except the first two layout positions. Example: positions
     * 0 and 1 get 0, and position 2 onward gets mSpace.
     */
    class MySpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int mSpace;

        public MySpaceItemDecoration(int space) {
            this.mSpace = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.top = mSpace;
            // getChildLayoutPosition returns the adapter layout position, so this gap follows data
            // order, not what is on screen.
            if (parent.getChildLayoutPosition(view) == 0 || parent.getChildLayoutPosition(view) == 1) {
                outRect.top = 0;
            }
        }
    }

    /**
     * This keeps a single listener and replaces any earlier one; passing null stops the callbacks.
     */
    public void addOnScrollListener(ScrollListener listener) {
        mListener = listener;
    }

    public interface ScrollListener {

        /**
         * Receives the cumulative vertical offset, not the delta of the latest scroll.
         */
        void onScrolled(int distanceY);
    }
}
