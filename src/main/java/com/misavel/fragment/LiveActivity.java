/*
 * Shows a live screen with a list of columns and a pull-to-refresh list holding the media of the
 * current column. columnId tracks the current column across the first load, column clicks and
 * refreshes, and -1 means no column has been chosen yet. Each of these paths calls getMediaList,
 * which fetches and filters media on an IO thread and fills the media adapter on the main thread.
 * mediaSubscription keeps only the latest fetch alive, and each fetch that finishes, with or
 * without error, stops the refresh indicator.
 */
package com.misavel.fragment;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.jalnotor.sdk.column.ColumnBean;
import com.jalnotor.sdk.column.ColumnDataUtil;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.MediaListBean;
import com.jalnotor.sdk.media.MediaManager;
import com.jalnotor.sdk.param.Parameter;
import com.srx.widget.PullCallback;
import com.srx.widget.PullToLoadView;
import com.misavel.R;
import com.misavel.base.ActivityBase;
import com.misavel.fragment.live.ColumnAdapter;
import com.misavel.fragment.live.MediaAdapter;
import com.misavel.widget.decorationitem.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

@Instrumented
public class LiveActivity extends ActivityBase implements View.OnClickListener {
    /**
     * Intent extra key read in onCreate; a caller sets it to an int column id so that column opens
     * first.
     */
    public static final String TAG_COLUMN_ID = "tag_column_id";
    private PullToLoadView pullToLoadView;
    private RecyclerView columnRecycleview;
    private RecyclerView mediaRecycleview;
    private ColumnAdapter columnAdapter;
    private MediaAdapter mediaAdapter;
    /**
     * -1 until a column is chosen, then the id of the column whose media is shown or being
     * fetched; refreshes reload this id.
     */
    private int columnId=-1;
    /**
     * Handle to the most recent media fetch; each getMediaList call replaces it.
     */
    private Subscription mediaSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing brackets the whole of onCreate and is closed after initData has started its
        // background load.
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);

        // With no extra this stays -1, which makes initData pick the first column it receives.
        columnId=getIntent().getIntExtra(TAG_COLUMN_ID,-1);
        // initView must run first because the initData callback uses the adapters created there.
        initView();
        initData();
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    private void initView(){
        findViewById(R.id.iv_close).setOnClickListener(this);

        columnRecycleview = (RecyclerView) findViewById(R.id.column_recycleview);
        columnRecycleview.setLayoutManager(new LinearLayoutManager(this));
        columnRecycleview.setItemAnimator(new DefaultItemAnimator());

        // The id names the pull-to-load wrapper, and the inner RecyclerView is taken from it
        // below.
        pullToLoadView = (PullToLoadView) findViewById(R.id.media_recycleview);
        pullToLoadView.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mediaRecycleview = pullToLoadView.getRecyclerView();
        mediaRecycleview.setLayoutManager(new LinearLayoutManager(this));
        mediaRecycleview.setItemAnimator(new DefaultItemAnimator());
        mediaRecycleview.addItemDecoration(new DividerItemDecoration(6.0, getResources().getColor(R.color.gray_2),false));


        columnAdapter =new ColumnAdapter(this);
        // A click fetches that column's media and makes it current, so a later pull-to-refresh
        // reloads the same column.
        columnAdapter.setOnItemClickListener(new ColumnAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(ColumnBean columnBean) {
                getMediaList(columnBean);
                columnId=columnBean.getId();
            }
        });
        columnRecycleview.setAdapter(columnAdapter);

        mediaAdapter =new MediaAdapter(this);
        mediaRecycleview.setAdapter(mediaAdapter);

        pullToLoadView.setPullCallback(new PullCallback() {
            @Override
            public void onLoadMore() {
            }

            @Override
            public void onRefresh() {
                // Before any column is chosen there is nothing to reload, so the indicator is only
                // stopped.
                if(columnId==-1){
                    pullToLoadView.setComplete();
                    return;
                }

                // A bare bean carrying only the id is enough, because getMediaList reads nothing
                // but getId from it.
                ColumnBean columnBean=new ColumnBean();
                columnBean.setId(columnId);
                getMediaList(columnBean);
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
    }

    private void initData() {
        // The column list is read on an IO thread and delivered on the main thread; the emitted 0
        // only starts the chain.
        rx.Observable.just(0).subscribeOn(Schedulers.io()).map(new Func1<Integer, List<ColumnBean>>() {
            @Override
            public List<ColumnBean> call(Integer integer) {
                return ColumnDataUtil.getSubColumns(1, Parameter.getLanguage());
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<ColumnBean>>() {
            @Override
            public void call(List<ColumnBean> columnBeens) {
                if (columnBeens!=null){
                    columnAdapter.setData(columnBeens,columnId);
                    if(columnBeens.size()>0){
                        // With ids [5, 8] and no preset id, column 5 is loaded and becomes
                        // current; with preset id 8 the loop finds index 1 and loads it; with
                        // preset id 9 nothing matches, so no media is requested.
                        if(columnId==-1){
                            getMediaList(columnBeens.get(0));
                            columnId=columnBeens.get(0).getId();
                        }else{
                            for(int i=0;i<columnBeens.size();i++){
                                if(columnId==columnBeens.get(i).getId()){
                                    getMediaList(columnBeens.get(i));
                                    columnId=columnBeens.get(i).getId();
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Timber.tag("NET").e("throwable");
            }
        });
    }

    /**
     * A null column is ignored, and in that case nothing is cancelled or fetched.
     */
    private void getMediaList(final ColumnBean columnBean){
        if(columnBean!=null){
            // Only the newest request may fill the list, so one still running is dropped.
            if(mediaSubscription!=null){
                mediaSubscription.unsubscribe();
            }
            // subscribeOn applies to the whole chain, so both map steps run on an IO thread and
            // only the subscriber runs on the main thread.
            mediaSubscription=Observable.just(0).map(new Func1<Integer, List<MediaBean>>() {
                @Override
                public List<MediaBean> call(Integer integer) {
                    MediaListBean mediaListBean= MediaManager.get(columnBean.getId(),null,null,null,null,null,null,null,null,null, "chnlnum",0,0,Parameter.getLanguage(),null,-1);
                    // A null result becomes a null list, which leaves the adapter's current items
                    // in place below.
                    if (mediaListBean != null) {
                        return mediaListBean.getList();
                    }
                    return null;
                }
            }).map(new Func1<List<MediaBean>, List<MediaBean>>() {
                @Override
                public List<MediaBean> call(List<MediaBean> medias) {
                    List<MediaBean> mediaBeanList=null;
                    // Keeps every item whose getIsHide is not 1, so items with values 0, 1, 0
                    // yield a list of two; a null input stays null.
                    if(medias!=null){
                        mediaBeanList=new ArrayList<MediaBean>();
                        for(int i=0;i<medias.size();i++){
                            MediaBean mediaBean=medias.get(i);
                            if(mediaBean.getIsHide()!=1){   //0-普通节目 1-隐藏节目
                                mediaBeanList.add(mediaBean);
                            }
                        }
                    }
                    return mediaBeanList;
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<MediaBean>>() {
                @Override
                public void call(List<MediaBean> medias) {
                    // A null list keeps the old items, but the indicator is stopped either way.
                    if(medias!=null){
                        mediaAdapter.setData(medias);
                    }
                    pullToLoadView.setComplete();
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    Timber.tag("NET").e(throwable, "getMediaList() error");
                    // The error path also stops the indicator, so a failed refresh does not leave
                    // it spinning.
                    pullToLoadView.setComplete();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // The click is reported to CrashTrail before it is handled.
        CrashTrail.getInstance().onClickEventEnter(v, this);
        int id=v.getId();
        if(id==R.id.iv_close){
            finish();
        }
    }
}
