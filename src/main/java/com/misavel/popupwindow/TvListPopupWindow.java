/*
 * Shows a live TV picker: a vertical list of channel columns and a four-column grid of media for
 * the chosen column. Data loads off the main thread with RxJava. initData fetches the sub-columns,
 * fills the channel list and loads media for the first column, and a channel click reloads media
 * for that column. getMediaList keeps its subscription in a field and cancels the previous one, so
 * only the latest column's media reaches the grid. A media click goes to OnMediaBeanClickListener
 * and closes the window. initView must run before initData, because it creates the adapters that
 * initData's callbacks write to.
 */
package com.misavel.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.jalnotor.sdk.column.ColumnBean;
import com.jalnotor.sdk.column.ColumnDataUtil;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.MediaListBean;
import com.jalnotor.sdk.media.MediaManager;
import com.jalnotor.sdk.param.Parameter;
import com.misavel.R;
import com.misavel.adapter.popupLive.PopupLiveChannelAdapter;
import com.misavel.adapter.popupLive.PopupLiveContentAdapter;
import com.misavel.utils.ScreenUtils;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class TvListPopupWindow extends PopupWindow {
    private Context                 context;
    private Activity                activity;

    private RecyclerView            rvTVChannel;
    private RecyclerView            rvTvContent;

    private PopupLiveChannelAdapter channelAdapter;
    private PopupLiveContentAdapter contentAdapter;

    /**
     * Holds the latest media request so that a newer request can cancel it. The column request
     * made in initData is not stored here.
     */
    private Subscription            mediaSubscription;

    public TvListPopupWindow(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
        initView();
        initData();
    }

    /**
     * Reruns the column fetch, which refills the channel list and sets the grid back to the first
     * column's media.
     */
    public void notifyDataSetChanged() {
        initData();
    }

    private void initData() {
        // just(0) only serves as a trigger. map runs the blocking SDK call on the io scheduler,
        // and observeOn returns the result to the main thread before any adapter is touched.
        Observable.just(0).subscribeOn(Schedulers.io()).map(new Func1<Integer, List<ColumnBean>>() {
            @Override
            public List<ColumnBean> call(Integer integer) {
                return ColumnDataUtil.getSubColumns(1, Parameter.getLanguage());
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<ColumnBean>>() {
            @Override
            public void call(List<ColumnBean> columnBeans) {
                // A null result leaves the channel list unchanged. An empty list is still handed
                // to the adapter, but no media request follows, so the grid keeps its previous
                // items.
                if (columnBeans != null) {
                    channelAdapter.setData(columnBeans);
                    if (columnBeans.size() > 0) {
                        getMediaList(columnBeans.get(0));
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // On failure the lists keep their previous contents and only a log line under the
                // NET tag is written.
                Timber.tag("NET").e("throwable");
            }
        });
    }

    private void getMediaList(ColumnBean columnBean) {
        // Unsubscribing drops a pending result from the earlier column, so quickly switching from
        // column A to column B cannot end with A's media on screen.
        if (mediaSubscription != null) {
            mediaSubscription.unsubscribe();
        }
        mediaSubscription = Observable.just(0).subscribeOn(Schedulers.io()).map(new Func1<Integer, List<MediaBean>>() {
            @Override
            public List<MediaBean> call(Integer integer) {
                MediaListBean mediaListBean = MediaManager.get(columnBean.getId(), null,
                        null, null,
                        null, null, null,
                        null, null, null,
                        "chnlnum", 0, 0,
                        Parameter.getLanguage(), null, -1);
                if (mediaListBean != null) {
                    return mediaListBean.getList();
                } else {
                    // The null result flows on to the subscriber, which skips it and leaves the
                    // grid unchanged.
                    return null;
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<MediaBean>>() {
            @Override
            public void call(List<MediaBean> mediaBeans) {
                if (mediaBeans != null) {
                    contentAdapter.setData(mediaBeans);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Timber.tag("NET").e("throwable");
            }
        });
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.popup_window_tv_list, null);
        setContentView(view);
        rvTVChannel = (RecyclerView) view.findViewById(R.id.recycler_view_tv_channel);
        rvTvContent = (RecyclerView) view.findViewById(R.id.recycler_view_tv_content);
        // The channel list is a vertical linear list with divider lines between its rows.
        rvTVChannel.setLayoutManager(new LinearLayoutManager(context));
        rvTVChannel.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration lineItemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        rvTVChannel.addItemDecoration(lineItemDecoration);
        channelAdapter = new PopupLiveChannelAdapter(context);
        rvTVChannel.setAdapter(channelAdapter);
        channelAdapter.setOnItemClickListener(new PopupLiveChannelAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ColumnBean columnBean) {
                getMediaList(columnBean);
            }
        });
        // Media are laid out four per row.
        rvTvContent.setLayoutManager(new GridLayoutManager(context, 4));
        rvTvContent.setItemAnimator(new DefaultItemAnimator());
        contentAdapter = new PopupLiveContentAdapter(context);
        rvTvContent.setAdapter(contentAdapter);
        contentAdapter.setOnItemClickListener(new PopupLiveContentAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(MediaBean mediaBean) {
                // If no listener is registered, the click is ignored and the window stays open.
                if (listener != null) {
                    listener.onMediaBeanClick(mediaBean);
                    // This check avoids calling dismiss when the window is already hidden.
                    if (isShowing()) {
                        dismiss();
                    }
                }
            }
        });
        // Width and height are each five-sevenths of the screen: a 1080 by 1920 screen gives 5400
        // / 7 = 771 by 9600 / 7 = 1371 after integer division.
        setWidth(ScreenUtils.getScreenWidth(context) * 5 / 7);
        setHeight(ScreenUtils.getScreenHeight(context) * 5 / 7);
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.black_transparent_80)));
        setTouchable(true);
        setFocusable(true);
        setOutsideTouchable(true);

        update();
    }

    public void showPopupWindow() {
        if (isShowing()) {
            return;
        }
        // Shows the window centered over the activity's decor view. A second call while it is
        // showing returns early.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    private OnMediaBeanClickListener listener;

    public void setOnMediaBeanClickListener(OnMediaBeanClickListener listener) {
        this.listener = listener;
    }

    public interface OnMediaBeanClickListener {
        void onMediaBeanClick(MediaBean mediaBean);
    }

}
