/*
 * Shows the user's subscriptions in a pull-to-refresh list, filled by three requests to the
 * presenter that run one after another. The initData or mOnRefresh method asks for the
 * subscription list. Each view callback then stores its result in one of three member lists and
 * triggers the next request: subscriptions lead to media details, and media details lead to record
 * details. getDetailRecordBeanResult ends the chain. It stops the refresh spinner and builds or
 * updates the adapter from all three lists. The lists are cleared and refilled in place, so the
 * adapter always receives the same three list objects.
 */
package com.misavel.activity.personal;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.jalnotor.sdk.epg_x.subscribe.SubscribeBeanInfo;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.playback.RecordBean;
import com.srx.widget.PullToLoadView;
import com.misavel.R;
import com.misavel.adapter.personal.MeSubscribeAdapter;
import com.misavel.application.LocalApplication;
import com.misavel.base.PullToLoadViewBase;
import com.misavel.presenter.MeSubscribePresenterImpl;
import com.misavel.utils.RecyclerviewAttribute;
import com.misavel.views.iview.MeSubscribeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人页面订阅界面
 */
@Instrumented
public class MeSubscribeActivity extends PullToLoadViewBase implements MeSubscribeView,View.OnClickListener{
    private RecyclerView mRecyclerView ;
    private MeSubscribeAdapter  mMeSubscribeAdapter ;
    private Context mContext ;
    private MeSubscribePresenterImpl mMeSubscribePresenterImpl ;
    /**
     * These three lists are owned by the activity and handed to the adapter on each load; they are
     * only cleared and refilled, never replaced.
     */
    private List<SubscribeBeanInfo.SubscribeBean> subscribeBeanList = new ArrayList<>() ;

    private List<MediaBean> mediaBeanList = new ArrayList<>() ;
    private List<RecordBean> recordBeanList = new ArrayList<>() ;
    private View defaultView ;
    private TextView tv_title ;
    private ImageView iv_close  ;
    private TextView tv_close ;
    private TextView tv_cancle ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName() );
        super.onCreate(savedInstanceState);
        ((LocalApplication)getApplication()).setHasNew(false);
        ActivityInfo.endTraceActivity(getClass().getName());
    }
    @Override
    protected void initDefaultView(LinearLayout defaultView, ImageView iv_default, TextView tv_default, TextView bt_default) {
    }

    @Override
    protected void initData(View rootView, RecyclerView mRecyclerView, Context context) {
        // Without both views nothing is set up and no data is requested.
        if (rootView == null ||  mRecyclerView == null){
            return ;
        }
        mContext = context ;
        this.mRecyclerView = mRecyclerView  ;
        RecyclerviewAttribute.setAttribute(this.mRecyclerView,mContext,LinearLayoutManager.VERTICAL,0,0);
        defaultView = rootView.findViewById(R.id.ll_default);
        tv_title = (TextView) rootView.findViewById(R.id.tv_title);
        iv_close = (ImageView) rootView.findViewById(R.id.iv_close);
        tv_close = (TextView) rootView.findViewById(R.id.tv_close);
        tv_cancle = (TextView) rootView.findViewById(R.id.tv_cancle);
        tv_title.setText(mContext.getText(R.string.me_subscirbe));
        tv_cancle.setText(mContext.getText(R.string.edit));
        // The "edit" label is set but kept hidden on this screen.
        tv_cancle.setVisibility(View.GONE);
        iv_close.setOnClickListener(this);
        tv_close.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        // The presenter is created once and reused if initData runs again.
        if (mMeSubscribePresenterImpl == null){
            mMeSubscribePresenterImpl = new MeSubscribePresenterImpl(mContext,this);
        }
        // Starts the chain: subscriptions, then media details, then record details.
        mMeSubscribePresenterImpl.getMeSubscribeData();
    }
    /**
     * Set only by mOnRefresh, so it is null on the first load from initData and no spinner is
     * completed then.
     */
    private PullToLoadView pullToLoadView ;
    @Override
    protected void mOnRefresh(PullToLoadView pullToLoadView) {
        this.pullToLoadView = pullToLoadView ;
        // A refresh reruns the whole three-step chain; the spinner is stopped only when the last
        // step returns.
        mMeSubscribePresenterImpl.getMeSubscribeData();
    }

    @Override
    protected void onLoadMore() {
    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, this);
        int vId = v.getId();
        // Only the close icon finishes the activity; other clicks are recorded and ignored.
        if (vId == R.id.iv_close) {
            this.finish();
        }
    }

    @Override
    public void getMeSubscribeDataResult(List<SubscribeBeanInfo.SubscribeBean> subscribeBeanList) {
        // A null or empty result clears all three lists, so a refresh that finds no subscriptions
        // leaves nothing stale.
        if (subscribeBeanList == null ||  subscribeBeanList.size() <= 0){
            this.subscribeBeanList.clear();
            this.mediaBeanList.clear();
            this.recordBeanList.clear();
            mMeSubscribePresenterImpl.getDetailMediaBeanResult(null);
        }else {
            this.subscribeBeanList.clear();
            this.subscribeBeanList.addAll(subscribeBeanList);
            // The presenter receives the activity's own copy of the subscriptions, which the next
            // step reuses.
            mMeSubscribePresenterImpl.getDetailMediaBeanData(this.subscribeBeanList);
        }
    }

    @Override
    public void getDetailMediaBeanResult(List<MediaBean> mediaBeanList) {
        // A null or empty media result leaves the previous media entries in place.
        if (mediaBeanList != null  &&  mediaBeanList.size() > 0){
            this.mediaBeanList.clear();
            this.mediaBeanList.addAll(mediaBeanList);
        }
        // Record details are requested even when no media details came back, so the chain always
        // reaches the adapter step.
        mMeSubscribePresenterImpl.getDetailRecordBeanData(this.subscribeBeanList);
    }

    @Override
    public void getDetailRecordBeanResult(List<RecordBean> recordBeanList) {
        // Completing the refresh first keeps the spinner from staying on, whatever the record
        // result is.
        if (this.pullToLoadView != null){
            this.pullToLoadView.setComplete();
        }
        // As with media, a null or empty record result keeps the earlier records.
        if (recordBeanList != null  && recordBeanList.size() > 0){
            this.recordBeanList.clear();
            this.recordBeanList.addAll(recordBeanList);
        }
        // The adapter is built and attached only on the first completed load. After that, it is
        // handed the refreshed lists, of which it keeps copies.
        if (mMeSubscribeAdapter == null){
            mMeSubscribeAdapter = new MeSubscribeAdapter(mContext) ;
            mMeSubscribeAdapter.setData(this.subscribeBeanList,this.mediaBeanList,this.recordBeanList,defaultView);
            mRecyclerView.setAdapter(mMeSubscribeAdapter);
        } else {
            mMeSubscribeAdapter.setData(this.subscribeBeanList,this.mediaBeanList,this.recordBeanList,defaultView);
            mMeSubscribeAdapter.notifyDataSetChanged();
        }



    }

    @Override
    protected void onStop() {
        ActivityInfo.stopActivity();
        super.onStop();
        if (mMeSubscribeAdapter != null){
            // Runs after the base onStop, and only if at least one load has finished and built the
            // adapter.
            mMeSubscribeAdapter.uploadAllList();
        }
    }
}
