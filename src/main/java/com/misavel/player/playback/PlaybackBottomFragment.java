/*
 * Shows a recording's episode list in a pull-to-refresh RecyclerView and keeps the list and the
 * chosen episode in step with EventBus events. It registers on the bus when its view is created
 * and unregisters when the view is destroyed. initSerial rebuilds a PlaybackDetailProvider from
 * the recording's detail list, hands it to PlaybackDetailManager, and picks the first listed
 * episode when the current one is 1 or lower. A refresh event swaps the recording, reposts it as a
 * different-media PlaybackBusContent and reloads the adapter. Serial and anthology events only
 * forward the episode to the adapter.
 */
package com.misavel.player.playback;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnotor.sdk.playback.RecordBean;
import com.srx.widget.PullCallback;
import com.srx.widget.PullToLoadView;
import com.misavel.R;
import com.misavel.adapter.vod.playback.PlaybackVodPlayAdapter;
import com.misavel.base.FragmentBase;
import com.misavel.base.eventbus.PlaybackBusContent;
import com.misavel.base.eventbus.PlaybackRefreshPlayerEvent;
import com.misavel.base.eventbus.RefreshAnthologyEvent;
import com.misavel.event.PlaybackWindowSerialClickEvent;
import com.misavel.player.playback.util.PlaybackDetailManager;
import com.misavel.player.playback.util.PlaybackDetailProvider;
import com.misavel.player.playback.util.PlaybackDetailUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

@SuppressLint("ValidFragment")
public class PlaybackBottomFragment extends FragmentBase {
    private RecordBean mBean = null;
    private PullToLoadView mPullToLoadView = null;
    private RecyclerView mRecyclerView = null;
    private PlaybackVodPlayAdapter mVodPlayAdapter = null;
    /**
     * Episode number. It starts at 1, and -2 marks none chosen, so initSerial replaces it with the
     * first listed episode.
     */
    private int mSerial = 1;
    private int mLastSecond = 0;
    private Context mContext = null;
    private PlaybackDetailProvider provider = null;
    private boolean isFromSerial = false;

    public PlaybackBottomFragment() {

    }

    public PlaybackBottomFragment(Context context, RecordBean bean) {
        this.mContext = context;
        this.mBean = bean;
    }

    public PlaybackBottomFragment(Context context, RecordBean bean, int serial) {
        this.mContext = context;
        this.mBean = bean;
        // -2 means no episode was given, so mSerial keeps 1, which initSerial then replaces with
        // the first listed episode.
        if (serial != -2) {
            this.mSerial = serial;
            isFromSerial = true;
        }
    }

    /**
     * 获取集数
     */
    public int getmSerial() {
        return mSerial;
    }

    /**
     * 设置集数
     */
    public void setmSerial(int serial) {
        this.mSerial = serial;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so events arrive only while a view
        // exists.
        EventBus.getDefault().register(this);
        mView = inflater.inflate(R.layout.playback_vod_bottom, null);

        initView();
        return mView;
    }

    private void initView() {
        mPullToLoadView = (PullToLoadView) mView.findViewById(R.id.pv_PullToLoadView);
        mRecyclerView = mPullToLoadView.getRecyclerView();
        mPullToLoadView.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mPullToLoadView.isLoadMoreEnabled(false);
        mPullToLoadView.setPullCallback(new PullCallback() {
            @Override
            public void onRefresh() {
                // A pull reloads the adapter with the current recording and episode and fetches
                // nothing new here.
                mVodPlayAdapter.setData(mBean, mSerial);
            }

            @Override
            public void onLoadMore() {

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
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mVodPlayAdapter = new PlaybackVodPlayAdapter(mContext, mView, mPullToLoadView);
        mRecyclerView.setAdapter(mVodPlayAdapter);

        // Must run before setData, so the adapter gets the resolved episode and the manager
        // already holds the new provider.
        initSerial();
        Timber.tag("test").i("mSerial " + mSerial);
        mVodPlayAdapter.setData(mBean, mSerial);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // The adapter registered itself when initView made it; the next view makes a new one.
        EventBus.getDefault().unregister(mVodPlayAdapter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlaybackRefreshPlayerEvent(PlaybackRefreshPlayerEvent event) {
        if (event.recordBean != null) {
            mBean = event.recordBean;
            // A new recording drops the old episode, and -2 makes initSerial choose the new first
            // listed episode, or stay -2 if the list is empty.
            mSerial = -2;
            initSerial();
            PlaybackBusContent playbackBusContent = new PlaybackBusContent();
            playbackBusContent.recordBean = mBean;
            playbackBusContent.serial = mSerial;
            playbackBusContent.tag = PlaybackBusContent.DIFFERENTMEDIA;
            // Posted before the adapter reloads, tagged DIFFERENTMEDIA, so subscribers learn the
            // new recording and episode.
            EventBus.getDefault().post(playbackBusContent);
            mVodPlayAdapter.setData(mBean, mSerial);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnPlaybackWindowSerialClickEvent(PlaybackWindowSerialClickEvent event) {
        // Moves the adapter's selection to the episode clicked in the playback window.
        mVodPlayAdapter.setSerial(event.getSerial());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshAnthologyEvent(RefreshAnthologyEvent refreshAnthologyEvent) {
        if (mVodPlayAdapter != null) {
            // Marks the episode in the anthology view type.
            mVodPlayAdapter.notifySerialClick(refreshAnthologyEvent.serial, PlaybackVodPlayAdapter.TYPE_ANTHOLOGY_VIEW);
        }
    }

    private void initSerial() {
        Timber.tag("test").i(" 1initSerial mSerial " + mSerial);
        if (isFromSerial) {
            isFromSerial = false;
        }
        Timber.tag("test").i(" 2initSerial mSerial " + mSerial);
        provider = new PlaybackDetailProvider();
        // Parses the recording's detail list with the fixed arguments 0 and 1, so mBean must be
        // non-null here.
        PlaybackDetailUtil.parseProvider(provider, mBean.getDetailBeanList(), 0, 1);
        PlaybackDetailManager.getInstance().setDetailProvider(provider);
        // Example: mSerial -2, 0 or 1 with list [3, 4] becomes 3, mSerial 5 is kept, and an empty
        // or null list leaves mSerial unchanged.
        if (mSerial <= 1 && provider != null && provider.serialList != null && provider.serialList.size() > 0) {
            mSerial = provider.serialList.get(0);//无集数时取列表中的第一集
        }
        Timber.tag("test").i(" 3initSerial mSerial " + mSerial);
    }
}
