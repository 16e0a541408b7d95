/*
 * Lets the user pick live media, grouped by column, and hands the chosen ids back. rv_channel
 * lists the columns and rv_content the media; initView builds both adapters and the presenter and
 * asks it for both lists, and the presenter answers through getLiveChannelResult and
 * getLiveChannelDetailResult, which load the adapters and refresh them via mHandler. The two lists
 * stay in step: clicking a column scrolls the content to that column's id, and scrolling the
 * content highlights the matching column. Clicking a media item opens LiveSelectChannelView;
 * confirming there posts the selected media ids as a sticky event and closes the screen.
 */
package com.misavel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.jalnotor.sdk.column.ColumnBean;
import com.jalnotor.sdk.media.MediaBean;
import com.misavel.R;
import com.misavel.adapter.live.LiveChannelAdapter;
import com.misavel.adapter.live.LiveChannelContentAdapter;
import com.misavel.base.ActivityBase;
import com.misavel.base.eventbus.BusContent;
import com.misavel.listener.RecyclerViewItemPosClickListener;
import com.misavel.popupwindow.LiveSelectChannelView;
import com.misavel.popupwindow.LiveSelectChannelView2;
import com.misavel.presenter.LiveChannelPresenterImpl;
import com.misavel.utils.RecyclerviewAttribute;
import com.misavel.utils.SpaceItemDecoration;
import com.misavel.views.iview.LiveChannelView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 直播频道选择
 */
@Instrumented
public class LiveChannelActivity extends ActivityBase implements LiveChannelView, View.OnClickListener {
    private RecyclerView rv_channel;
    private RecyclerView rv_content;
    private TextView tv_title;
    private ImageView iv_close;

    private RelativeLayout rl_bg;

    private LiveChannelAdapter mLiveChannelAdapter;
    private LiveChannelContentAdapter mLiveChannelContentAdapter;
    private LiveChannelPresenterImpl mLiveChannelPresenterImpl;

    /**
     * Message codes for mHandler: MSG_GET_CHANNER refreshes the column adapter, MSG_GET_CONTENT
     * the content adapter.
     */
    private final static int MSG_GET_CHANNER = 0, MSG_GET_CONTENT = 1;

    private View mView;
    private Context mContext;

    /**
     * Loaded in initView, passed to the selection popup for showing and hiding, and cancelled in
     * onDestroy.
     */
    private Animation mShowAnimation, mHideAnimation;
    /**
     * Created on the first media click and reused afterwards, so its confirm listener is replaced
     * on each click.
     */
    private LiveSelectChannelView mLiveSelectChannelView;
    private LiveSelectChannelView2 mLiveSelectChannelView2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The trace calls bracket the whole creation, layout inflation and presenter requests
        // included.
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        mView = getLayoutInflater().inflate(R.layout.live_channel_activity,
                null);
        setContentView(mView);
        initView();
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    private void initView() {
        mContext = this;
        rl_bg = (RelativeLayout) findViewById(R.id.rl_bg);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        rv_channel = (RecyclerView) findViewById(R.id.rv_channel);
        rv_content = (RecyclerView) findViewById(R.id.rv_content);

        RecyclerviewAttribute.setAttribute(rv_channel, mContext,
                LinearLayoutManager.VERTICAL, 0, 0);
        RecyclerviewAttribute.setAttribute(rv_content, mContext, LinearLayoutManager.VERTICAL, 0, 0);

        iv_close.setOnClickListener(this);
        tv_title.setText(R.string.please_select_live_chancel);

        mShowAnimation = AnimationUtils.loadAnimation(mContext, R.anim.baseplayer_bottom_enter);
        mHideAnimation = AnimationUtils.loadAnimation(mContext, R.anim.baseplayer_bottom_exit);

        mLiveChannelAdapter = new LiveChannelAdapter(mContext);
        rv_channel.setAdapter(mLiveChannelAdapter);
        mLiveChannelContentAdapter = new LiveChannelContentAdapter(mContext, rv_content);

        // The spacing decoration is added once here; RecyclerView keeps every decoration added, so
        // adding it again would stack the spacing.
        rv_content.addItemDecoration(new SpaceItemDecoration(0, 8));
        rv_content.setAdapter(mLiveChannelContentAdapter);

        mLiveChannelPresenterImpl = new LiveChannelPresenterImpl(mContext, this);
        // Both requests go out together; each result callback fills only its own adapter, and the
        // listeners that link the two lists are installed by those callbacks.
        mLiveChannelPresenterImpl.getLiveChannel();
        mLiveChannelPresenterImpl.getLiveChannelDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mShowAnimation != null) {
            mShowAnimation.cancel();
        }
        mShowAnimation = null;
        if (mHideAnimation != null) {
            mHideAnimation.cancel();
        }
        mHideAnimation = null;
    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;

            default:
                break;
        }
    }


    /**
     * Adapter refreshes go through this handler, bound to the looper of the thread that builds the
     * activity, the main thread, so notifyDataSetChanged runs on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_GET_CHANNER:
                    mLiveChannelAdapter.notifyDataSetChanged();
                    break;
                case MSG_GET_CONTENT:
                    mLiveChannelContentAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void getLiveChannelResult(final List<ColumnBean> bean) {
        // A null or empty list leaves the column adapter without data and without a click
        // listener.
        if (bean == null || bean.size() <= 0) {
            return;
        }
        if (mLiveChannelAdapter != null) {
            mLiveChannelAdapter.setmRecyclerViewItemPosClickListener(new RecyclerViewItemPosClickListener.OnRecyclerViewItemPosClickListener() {
                @Override
                public void onItemClick(View v, int pos, int num) {
                    mLiveChannelAdapter.setmSelectionIndex(pos);
                    mLiveChannelContentAdapter.scrollToPosition(bean.get(pos).getId());
                }
            });
        }
        mLiveChannelAdapter.setmBean(bean);
        mHandler.sendEmptyMessage(MSG_GET_CHANNER);
        // The first column is highlighted by default once the list is set.
        mLiveChannelAdapter.setmSelectionIndex(0);
    }

    @Override
    public void getLiveChannelDetailResult(final ArrayList<MediaBean> bean) {
        // On a null or empty list none of the listeners below are installed, so media clicks and
        // scroll syncing do nothing.
        if (bean == null || bean.size() <= 0) {
            return;
        }
        if (mLiveChannelContentAdapter != null) {
            mLiveChannelContentAdapter.setmBean(bean);
        }
        mHandler.sendEmptyMessage(MSG_GET_CONTENT);

        mLiveChannelContentAdapter.setmRecyclerViewItemPosClickListener((v, pos, num) -> {
            if (mLiveSelectChannelView == null) {
                mLiveSelectChannelView = new LiveSelectChannelView(rl_bg, mContext, mShowAnimation, mHideAnimation);
            }
            mLiveSelectChannelView.setOnMediaBeanSelectedListener(() -> {
                // Ids keep the order in which the adapter returns its selected beans.
                List<MediaBean> selectedMediaBeans = mLiveChannelContentAdapter.getSelectedMediaBeans();
                ArrayList<String> idList = new ArrayList<>();
                for (MediaBean mediaBean : selectedMediaBeans) {
                    idList.add(mediaBean.getId());
                }
                BusContent busContent = new BusContent(100);
                Intent intent = new Intent().putExtra("mediabeanidlist", idList);
                busContent.intent = intent;
                // Posted sticky so a subscriber that registers after this screen closes still
                // receives it; the ids travel in the intent extra "mediabeanidlist".
                EventBus.getDefault().postSticky(busContent);
                finish();
            });
            mLiveSelectChannelView.show();
            // The count from the click is set on the popup after it is shown.
            mLiveSelectChannelView.setTvselect_num(num);
        });

        mLiveChannelContentAdapter.setOnPositionChangeToScrollListener(new LiveChannelContentAdapter.OnPositionChangeToScrollListener() {
            @Override
            public void onPositionChange(int columnsID) {
                // The column id reported by the content list is turned into an index in the column
                // list before that column is highlighted.
                int position = mLiveChannelAdapter.getPositionByColumnId(columnsID);
                mLiveChannelAdapter.setmSelectionIndex(position);
            }
        });
    }

}
