/*
 * Shows the details body of an on-demand title: a pull-to-refresh list whose adapter depends on
 * the bean's play model, plus a hidden download list. When the view is created, it fetches the
 * full detail on a background thread. A delivered result updates the play mode, adapter, serial
 * and stored position, publishes a BusContent event with the bean and playback values, and feeds
 * the bean to the attached adapter. A RrefreshPlayerEvent swaps the bean and starts a refresh
 * fetch. mGetting and mDetailPending, guarded by the fragment's monitor, keep fetches from
 * overlapping and fold requests made during one into a single follow-up.
 */
package com.misavel.fragment.vod;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.jalnotor.sdk.media.MCategoryBean;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.MediaManager;
import com.jalnotor.sdk.param.DefaultParam;
import com.jalnotor.sdk.param.Parameter;
import com.srx.widget.PullCallback;
import com.srx.widget.PullToLoadView;
import com.misavel.R;
import com.misavel.adapter.vod.ModeVodPlayAdapter;
import com.misavel.adapter.vod.VodPlayAdapter;
import com.misavel.base.FragmentBase;
import com.misavel.base.db.DBBean;
import com.misavel.base.db.DBManager;
import com.misavel.base.eventbus.BusContent;
import com.misavel.base.eventbus.RrefreshPlayerEvent;
import com.misavel.listener.OnMediaBeanChangedListener;
import com.misavel.player.media.DetailManager;
import com.misavel.player.media.DetailProvider;
import com.misavel.player.media.DetailUtil;
import com.misavel.utils.FragmentUtil;
import com.misavel.utils.SWToast;
import com.misavel.widget.DialogProgress;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * 点播详情主体
 */
@SuppressLint("ValidFragment")
@Instrumented
public class FragmentVODDetailsBody extends FragmentBase implements VodPlayAdapter.onCallback, View.OnClickListener {
    public static final int MSG_FLUSH_DETAIL = 0;

    private View mVRoot = null;

    private RecyclerView mDetailRecycleView;
    /**
     * Replaced by a finished fetch when the ids match, and by onEvent; the fetch thread reads it
     * without holding the lock.
     */
    public MediaBean mMediaBean;
    /**
     * Adapter for the separate download list; unlike mVodPlayAdapter, it is built without a pull
     * view.
     */
    private VodPlayAdapter mDetailVodPlayAdapter;
    private VodPlayAdapter mVodPlayAdapter;
    private PullToLoadView mPullToLoadView;
    private RecyclerView mRecyclerView;
    private ModeVodPlayAdapter mModeVodPlayAdapter;
    /**
     * Play model of the bean's first category, as read by initPlayMode; 0 selects VodPlayAdapter
     * unless meta is 1 and type is 16.
     */
    private int mPlayMode = 0;//点播模式
    /**
     * Starts false, so unless setmIsSendDetail sets it first, the fetch started by onCreateView
     * changes nothing on screen.
     */
    private boolean mIsSendDetail;
    private OnMediaBeanChangedListener mOnMediaBeanChangedListener;

    //播放控制
    private int mTagPlay;
    private int mShiYiSecond;//试用时间
    private int mLastSecond;//上次播放到的时间段
    private int mLocalCurSerial;//本地数据库当前集
    private int mSerial;//当前影片集数
    private RelativeLayout rv_bg;

    private DialogProgress mDialogProgress;
    /**
     * mGetting marks a fetch in flight and mDetailPending a request that arrived during it; both
     * are read and written under the fragment's monitor.
     */
    private boolean mGetting;
    private boolean mDetailPending;

    public static final int MENU_STR_DETAILS = 0;
    public static final int MENU_STR_RELATED = 1;
    public static final int MENU_STR_PERIODS = 2;
    public static final int MENU_STR_SELECTIONS = 3;
    private DetailProvider provider;
    /**
     * Set by initPlayMode when the first category's play model differs from mPlayMode; a completed
     * fetch then reselects the list adapter.
     */
    private boolean need2SwitchPlayMode = false;
    private View mDetailRecycleViewContent;
    /**
     * True from view creation until the first delivered fetch result, which keeps the serial and
     * position passed in; later results reload them from the play database.
     */
    private boolean isFirst = false;

    //栏目数据
    public VodPlayAdapter getVodPlayAdapter() {
        return mVodPlayAdapter;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /**
     * Packs the arguments into a Bundle so they survive recreation; a null bean is left out, and
     * getParameters then reads null.
     */
    public static FragmentVODDetailsBody newInstance(MediaBean bean, int tagPlay, int localCurSerial) {
        Bundle bundle = new Bundle();
        if (bean != null) {
            bundle.putSerializable("MediaBean", bean);
        }
        bundle.putInt("TagPlay", tagPlay);
        bundle.putInt("localCurSerial", localCurSerial);
        FragmentVODDetailsBody fragmentVODDetailsBody = new FragmentVODDetailsBody();
        fragmentVODDetailsBody.setArguments(bundle);
        return fragmentVODDetailsBody;
    }

    /**
     * Example: mPlayMode 0 and a first-category play model of 2 set mPlayMode to 2 and
     * need2SwitchPlayMode to true; a matching model clears the flag. With no categories, mPlayMode
     * falls back to 0 and the flag keeps its old value. With no bean, nothing changes.
     */
    private void initPlayMode() {
        MCategoryBean bean;
        if (mMediaBean != null) {
            ArrayList<MCategoryBean> categoryList = mMediaBean.getCategoryList();
            if (categoryList != null && !categoryList.isEmpty()) {
                bean = categoryList.get(0);
                if (mPlayMode != bean.getPlayModel()) {
                    need2SwitchPlayMode = true;
                    mPlayMode = bean.getPlayModel();
                } else {
                    need2SwitchPlayMode = false;
                }
            } else {
                mPlayMode = 0;
            }

        }
    }

    /**
     * The values stored here travel in the next BusContent post from a completed fetch; shiyi and
     * last second are then reset to 0, so each is sent once.
     */
    public void setPlayData(int shiyiSecond, int lastSecond, int currentDataSerial) {
        mShiYiSecond = shiyiSecond;
        mLastSecond = lastSecond;
        mSerial = currentDataSerial;
    }

    public void setmIsSendDetail(boolean isSendDetail) {
        mIsSendDetail = isSendDetail;
    }

    public void setMediaBean(MediaBean bean, boolean isSendDetail) {
    }

    public void setMediaBean(MediaBean bean) {
        setMediaBean(bean, true);
    }

    public void setSerial(int shiyi, int serial) {
        mSerial = serial;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be read before initPlayMode, which depends on mMediaBean; registering
        // lets onEvent receive RrefreshPlayerEvent until onDestroy.
        getParameters(savedInstanceState);
        initPlayMode();
        mGetting = false;
        EventBus.getDefault().register(this);
    }

    // 获取声明周期内的参数
    private void getParameters(Bundle savedInstanceState) {
        // Arguments take precedence over the saved state; the defaults are 0 for the play tag and
        // -1 for the local serial.
        Bundle bundle = savedInstanceState;
        if (getArguments() != null) {
            bundle = getArguments();
        }
        if (bundle != null) {
            mMediaBean = (MediaBean) bundle.getSerializable("MediaBean");
            mTagPlay = bundle.getInt("TagPlay", 0);
            mLocalCurSerial = bundle.getInt("localCurSerial", -1);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener may come back null, and the fetch result path checks for that before
        // calling it.
        mOnMediaBeanChangedListener = FragmentUtil.getInterface(OnMediaBeanChangedListener.class, this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root is inflated once per instance and then reused, so initView and the first detail
        // fetch do not repeat when the view is recreated.
        if (mVRoot == null) {
            mVRoot = LayoutInflater.from(getActivity()).inflate(R.layout.vod_details_body, null);
            initView();
            initData();
            isFirst = true;
        }
        return mVRoot;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshSubscription(); //刷新订购
    }

    /**
     * 刷新鉴权信息
     */
    private void refreshAuthenState() {
        // When a play database record exists, its position and serial replace the in-memory ones.
        // Action 1 with mTagPlay matches the event a completed fetch posts, without the refresh
        // flag.
        DBBean dbBean = DBManager.getInstance(getActivity()).getPlayDB(mMediaBean);
        if (dbBean != null) {
            mLastSecond = dbBean.curpos;
            mSerial = dbBean.serial;
        }

        BusContent content = new BusContent();
        Intent intent = new Intent()
                .putExtra("mediabean", mMediaBean)
                .putExtra("serial", mSerial)
                .putExtra("shiyi", mShiYiSecond)
                .putExtra("lastsecond", mLastSecond);
        content.intent = intent;
        content.action = 1;
        content.tag = mTagPlay;
        EventBus.getDefault().post(content);
    }

    /**
     * 刷新订购
     */

    private void refreshSubscription() {
        // Subscription status is queried only for a non-default user, and only once the list
        // adapter exists.
        if (!DefaultParam.user.equals(Parameter.getUser()) && mVodPlayAdapter != null) {
            mVodPlayAdapter.queryIsSubscribed();
        }
    }

    private void initView() {
        mDetailRecycleViewContent = mVRoot.findViewById(R.id.detail_recycleview);
        mDetailRecycleView = (RecyclerView) mVRoot.findViewById(R.id.recycleview_detail);
        // Closing the download list hides it and brings back the pull list, the reverse of
        // showDownload.
        mVRoot.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, FragmentVODDetailsBody.class);
                mDetailRecycleViewContent.setVisibility(View.GONE);
                mPullToLoadView.setVisibility(View.VISIBLE);
            }
        });
        mVRoot.findViewById(R.id.quality).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, FragmentVODDetailsBody.class);
            }
        });
        // The download list starts hidden; showDownload reveals it.
        mDetailRecycleViewContent.setVisibility(View.GONE);
        mPullToLoadView = (PullToLoadView) mVRoot.findViewById(R.id.pv_PullToLoadView);

        mRecyclerView = mPullToLoadView.getRecyclerView();
        mPullToLoadView.isLoadMoreEnabled(true);
        rv_bg = (RelativeLayout) mVRoot.findViewById(R.id.rv_bg);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager detailRecycleviewManger = new LinearLayoutManager(mContext);
        mDetailRecycleView.setLayoutManager(detailRecycleviewManger);
        mDetailRecycleView.setHasFixedSize(false);
        mDetailRecycleView.setItemAnimator(new DefaultItemAnimator());

        mPullToLoadView.setColorSchemeResources(//
                android.R.color.holo_blue_bright, //
                android.R.color.holo_green_light,//
                android.R.color.holo_orange_light, //
                android.R.color.holo_red_light);
        // This later call leaves load-more disabled.
        mPullToLoadView.isLoadMoreEnabled(false);
        mRecyclerView.setRecyclerListener(new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(RecyclerView.ViewHolder holder) {


            }
        });
        mPullToLoadView.setPullCallback(new PullCallback() {
            @Override
            public boolean isLoading() {
                return false;
            }

            @Override
            public boolean hasLoadedAllItems() {
                return false;
            }

            // Pull-to-refresh re-feeds the current bean without fetching. The condition matches
            // initRecyclerView, so the data goes to the adapter attached to the list.
            @Override
            public void onRefresh() {
                if (mMediaBean == null) {
                    return;
                }
                if (mPlayMode == 0 && (mMediaBean.getMeta() != 1 || mMediaBean.getType() != 16)) {
                    mVodPlayAdapter.setData(mMediaBean, mSerial);
                } else {
                    mModeVodPlayAdapter.setData(mMediaBean);
                }
            }

            @Override
            public void onLoadMore() {

            }
        });

        mDetailVodPlayAdapter = new VodPlayAdapter(mContext, FragmentVODDetailsBody.this, rv_bg, null);
        mDetailRecycleView.setAdapter(mDetailVodPlayAdapter);
        initRecyclerView();
    }

    /**
     * 初始化 vodadapter
     */
    private void initRecyclerView() {
        Timber.i(" FragmentVodDetailsBody initRecyclerView " + mPlayMode);
        //设置栏目或剧集适配器
        int meta = -1;
        int type = -1;
        // A missing bean leaves meta and type at -1, which picks VodPlayAdapter when mPlayMode is
        // 0.
        if (null != mMediaBean) {
            meta = mMediaBean.getMeta();
            type = mMediaBean.getType();
        }
        if (mPlayMode == 0 && (meta != 1 || type != 16)) {  //meta=1 点击剧集  type=16 子类型 剧集
            if (mVodPlayAdapter == null) {
                mVodPlayAdapter = new VodPlayAdapter(mContext, this, rv_bg, mPullToLoadView);
            }
            // Each adapter is made on first need and kept for later swaps.
            mRecyclerView.swapAdapter(mVodPlayAdapter, false);
        } else {
            if (mModeVodPlayAdapter == null) {
                mModeVodPlayAdapter = new ModeVodPlayAdapter(mContext, rv_bg, mPullToLoadView);
            }
            mRecyclerView.swapAdapter(mModeVodPlayAdapter, false);
        }
    }

    public void initData() {
        getDetail(false);
    }

    //刷新获取详情
    private void getDetail(final boolean isRefresh) {
        Timber.i("getDetail()");
        // A call made during a running fetch only marks a follow-up. Several such calls still
        // produce a single follow-up, which runs as a refresh.
        synchronized (this) {
            if (mGetting) {
                mDetailPending = true;
                return;
            }
            mGetting = true;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Timber.i("getDetail() START");
                // The bean is captured before the network call. If onEvent swaps mMediaBean
                // meanwhile, the id check below drops the stale result.
                final MediaBean bean = mMediaBean;
                MediaBean detail = bean == null ? null : MediaManager.detail(bean.getColumnId(), bean.getId(), 0, 0, null, Parameter.getLanguage());
                if (detail != null && mMediaBean != null) {
                    synchronized (FragmentVODDetailsBody.this) {
                        if (detail.getId().equals(mMediaBean.getId())) {
                            mMediaBean = detail;
                        }
                    }
                }
                Timber.i("getDetail() END");
                boolean again;
                synchronized (FragmentVODDetailsBody.this) {
                    // The flags are cleared before the follow-up starts so its own guard lets it
                    // through; the follow-up is started before this result is posted.
                    mGetting = false;
                    again = mDetailPending;
                    mDetailPending = false;
                }
                if (again) {
                    getDetail(true);
                }
                // Results are delivered only if the view was inflated, and they run through the
                // handler obtained from SWToast.
                if (mVRoot != null) {
                    SWToast.getToast().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // When sending is disabled, the first completed fetch only re-enables
                            // it and posts nothing. Without a bean nothing is posted either.
                            if (mIsSendDetail && mMediaBean != null) {
                                initPlayMode(); //设置点播播放模式
                                // The list adapter is reselected when the play model changed or
                                // for the meta 1 and type 16 case.
                                if (need2SwitchPlayMode || (mMediaBean.getMeta() == 1 && mMediaBean.getType() == 16)) {  //meta=1 点击剧集  type=16 子类型 剧集
                                    initRecyclerView();
                                }
                                if (mOnMediaBeanChangedListener != null)
                                    mOnMediaBeanChangedListener.OnMediaBeanChanged(mMediaBean);
                                Timber.tag("test").i("isFirst " + isFirst);
                                if (isFirst) {
                                    isFirst = false;
                                } else {
                                    // Example: with no database record the serial becomes 1, which
                                    // the provider step below may still replace; a record restores
                                    // both serial and position.
                                    if (null != mMediaBean) {
                                        DBBean dbBean = DBManager.getInstance(getActivity()).getPlayDB(mMediaBean);
                                        if (dbBean != null) {
                                            mSerial = dbBean.serial;
                                            mLastSecond = dbBean.curpos;
                                        } else {
                                            mSerial = 1;
                                        }
                                    }
                                }
                                // The provider parsed from the bean's urls becomes the shared
                                // detail provider. A serial of 1 or less is replaced by the first
                                // parsed serial; for example, serial 1 with a parsed list of 3, 4,
                                // 5 becomes 3.
                                provider = new DetailProvider();
                                DetailUtil.parseProvider(provider, mMediaBean.getUrls(), 0, mMediaBean.getPagecount());
                                DetailManager.getInstance().setDetailProvider(provider);
                                if (mSerial <= 1 && provider != null && provider.serialList.size() > 0) {
                                    mSerial = provider.serialList.get(0);
                                }
                                BusContent content = new BusContent();

                                Intent intent = new Intent()
                                        .putExtra("mediabean", mMediaBean)
                                        .putExtra("serial", mSerial)
                                        .putExtra("shiyi", mShiYiSecond)
                                        .putExtra("refresh", isRefresh)
                                        .putExtra("lastsecond", mLastSecond);

                                // Cleared after packing, so later results do not resend the shiyi
                                // and resume values.
                                mShiYiSecond = 0;
                                mLastSecond = 0;
                                content.intent = intent;
                                // Action 1 and mTagPlay tag the event for its receivers. The
                                // intent carries the bean, serial, shiyi, resume second and
                                // whether this was a refresh.
                                content.action = 1;
                                content.tag = mTagPlay;
                                EventBus.getDefault().post(content);

                                // Fed the same way as in the pull-to-refresh callback, matching
                                // the adapter chosen by initRecyclerView.
                                if (mPlayMode == 0 && (mMediaBean.getMeta() != 1 || mMediaBean.getType() != 16)) {
                                    mVodPlayAdapter.setData(mMediaBean, mSerial);
                                    mVodPlayAdapter.getItemViewType(0);
                                } else {
                                    mModeVodPlayAdapter.setData(mMediaBean);
                                }

                                Timber.i("getDetail() mPlayMode=" + mPlayMode);
                            } else {
                                mIsSendDetail = true;
                            }
                        }
                    });

                }
            }
        }).start();
    }

    @Override

    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The list adapters register themselves when they are made; the screen is their last user.
        for (Object adapter : new Object[]{mVodPlayAdapter, mDetailVodPlayAdapter, mModeVodPlayAdapter}) {
            if (adapter != null && EventBus.getDefault().isRegistered(adapter)) {
                EventBus.getDefault().unregister(adapter);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)

    public synchronized void onEvent(RrefreshPlayerEvent event) {
        if (event.mediaBean != null) {
            Timber.i("onRefreshPlayerEvent\n" + event.mediaBean.toString());
            mMediaBean = event.mediaBean;

            initPlayMode();
            initRecyclerView();
            getDetail(true);
        }
    }

    /**
     * 显示下载列表
     */
    public void showDownload() {
        // Without a bean the call does nothing; otherwise the pull list gives way to the download
        // list, filled from the bean.
        if (mMediaBean != null) {
            mDetailRecycleViewContent.setVisibility(View.VISIBLE);
            mDetailVodPlayAdapter.setDownload(mMediaBean);
            mDetailVodPlayAdapter.getItemViewType(0);
            mPullToLoadView.setVisibility(View.GONE);
        }

    }

    @Override
    public void inputCallback() {
    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, FragmentVODDetailsBody.class);
    }
}
