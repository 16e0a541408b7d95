/*
 * Shows a bottom popup listing the playback details parsed from a RecordBean, with the title of
 * the current serial drawn in the theme colour. A row tap depends on fromPlayer. If it is true,
 * the tap moves the highlight, tells the shared PlaybackVodPlayAdapter and posts a
 * PlaybackBusContent on the default EventBus. Otherwise it opens PlaybackPlayerActivity with the
 * record and serial. RefreshAnthologyEvent posts, received on the main thread, forward their
 * serial to that same adapter. Bus registration follows the given view: it registers in the
 * constructor, drops when the view detaches from its window, and registers again when the view
 * reattaches.
 */
package com.misavel.popupwindow.playback;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.jalnotor.sdk.playback.DetailBean;
import com.jalnotor.sdk.playback.RecordBean;
import com.misavel.R;
import com.misavel.adapter.vod.playback.PlaybackVodPlayAdapter;
import com.misavel.base.eventbus.PlaybackBusContent;
import com.misavel.base.eventbus.RefreshAnthologyEvent;
import com.misavel.player.playback.PlaybackPlayerActivity;
import com.misavel.player.playback.util.PlaybackDetailProvider;
import com.misavel.player.playback.util.PlaybackDetailUtil;
import com.misavel.utils.DateUtils;
import com.misavel.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Bottom popup that lists playback episodes. It registers itself with the default EventBus when
 * constructed, and stays registered while the view it was given is on screen.
 */
@Instrumented
public class PlaybackAnthologyView extends PopupWindow implements View.OnClickListener {
    /**
     * Anchor for show and the source of the popup height.
     */
    private View mView;//获取传过来的view用于获取相关数据
    private Context mContext;
    private PlaybackVodPlayAdapter mVodPlayAdapter;
    private MyAdapter adapter;
    private ImageView iv_close;
    /**
     * Chooses which row-tap path MyAdapter takes; it stays true unless setFromPlayer changes it.
     */
    private boolean fromPlayer = true;
    private ListView lv_list;

    public PlaybackAnthologyView(View view, Context mContext, PlaybackVodPlayAdapter mVodPlayAdapter) {
        //传递参数，用于获取屏幕高度
        this.mView = view;
        this.mContext = mContext;
        this.mVodPlayAdapter = mVodPlayAdapter;
        //设置宽高
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // The view's measured height is read once, here, so the view must already have been
        // measured; an unmeasured view gives 0.
        setHeight(mView.getMeasuredHeight());
        //设置menu弹窗动画
        setAnimationStyle(R.style.baseplayer_anim_bottom);
        update();
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);

        //自定义menu视图
        View contentView = LayoutInflater.from(view.getContext()).inflate(R.layout.anthology_view, null);
        setContentView(contentView);

        iv_close = (ImageView) contentView.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);

        lv_list = (ListView) contentView.findViewById(R.id.lv_list);
        adapter = new MyAdapter();
        lv_list.setAdapter(adapter);

        // After this call, RefreshAnthologyEvent posts reach onRefreshAnthologyEvent, for as long
        // as the screen that holds the popup is shown; the bus lets it go with that screen.
        EventBus.getDefault().register(this);
        // Detaching unregisters. Reattaching registers again only when not already registered,
        // because EventBus throws if the same subscriber registers twice.
        mView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!EventBus.getDefault().isRegistered(PlaybackAnthologyView.this)) {
                    EventBus.getDefault().register(PlaybackAnthologyView.this);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                EventBus.getDefault().unregister(PlaybackAnthologyView.this);
            }
        });
    }

    /**
     * Each RefreshAnthologyEvent passes its serial to the shared adapter with the anthology-view
     * type; this popup's own list and highlight are left as they are.
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode= ThreadMode.MAIN)
    public void onRefreshAnthologyEvent(RefreshAnthologyEvent event){
        if (mVodPlayAdapter != null){
            mVodPlayAdapter.notifySerialClick(event.serial, PlaybackVodPlayAdapter.TYPE_ANTHOLOGY_VIEW);
        }
    }

    @Override
    public void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, PlaybackAnthologyView.class);
        // Only the close icon is handled; any other id falls through doing nothing.
        switch (view.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
        }
    }

    /**
     * An inner, non-static adapter, so row taps can reach fromPlayer, mVodPlayAdapter and
     * postEventBus of the popup. serial marks the highlighted row and is also changed by taps.
     */
    public class MyAdapter extends BaseAdapter  {
        private RecordBean mediaBean;
        private int serial;
        private List<DetailBean> urlBeanList = new ArrayList<>();

        /**
         * The record and serial are stored first. Then the record's detail list is parsed through
         * a PlaybackDetailProvider with arguments 0 and 1. A null result keeps the previous rows
         * and requests no redraw, even though the new record and serial are already stored.
         */
        public void setData(RecordBean mediaBean, int serial){
            this.mediaBean = mediaBean;
            this.serial = serial;
            PlaybackDetailProvider playbackInfo = new PlaybackDetailProvider();
            PlaybackDetailUtil.parseProvider( playbackInfo, mediaBean.getDetailBeanList(), 0, 1);
            List<DetailBean> list = PlaybackDetailUtil.getUrlBean(playbackInfo);
            if (list == null) return;

            // Refills the adapter's own list rather than keeping the returned one.
            urlBeanList.clear();
            urlBeanList.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return urlBeanList.size();
        }

        @Override
        public Object getItem(int i) {
            return urlBeanList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // View-holder reuse: a new row is inflated and its child views cached in the tag,
            // while a recycled row reads them back.
            ItemHolder itemHolder = null;
            if (view == null) {
                itemHolder = new ItemHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.anthology_view_item, null);
                itemHolder.rootView = view.findViewById(R.id.rl_root_view);
                itemHolder.iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
                itemHolder.tv_title = (TextView) view.findViewById(R.id.tv_title);
                itemHolder.tv_data = (TextView) view.findViewById(R.id.tv_data);
                itemHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);

                view.setTag(itemHolder);
            } else {
                itemHolder = (ItemHolder) view.getTag();
            }
            DetailBean detailBean = urlBeanList.get(position);
            itemHolder.tv_title.setText(detailBean.getTitle());
            // The row's series, run through Integer.valueOf, is compared with the stored serial. A
            // match gets the theme colour and every other row the normal text colour, so a
            // recycled row never keeps an old highlight.
            if (serial == Integer.valueOf(detailBean.getSeries())){
                itemHolder.tv_title.setTextColor(mContext.getResources().getColor(R.color.color_theme_lighter));
            }else {
                itemHolder.tv_title.setTextColor(mContext.getResources().getColor(R.color.text_color));
            }
            ImageLoaderUtils.getInstance().display(itemHolder.iv_icon, detailBean.getImageUrl());
            // The start time is shown as a year-month-day date only; the time field is always
            // hidden.
            itemHolder.tv_data.setText(DateUtils.MSToDate(detailBean.getStartUtc(), "yyyy-MM-dd"));
            itemHolder.tv_time.setVisibility(View.GONE);
            // A fresh listener on each bind captures this row's position.
            itemHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CrashTrail.getInstance().onClickEventEnter(view, PlaybackAnthologyView.class);
                    // Updates the adapter-wide serial, so the tapped row is the one highlighted on
                    // the next redraw and the one sent below.
                    serial = Integer.valueOf(urlBeanList.get(position).getSeries());
                    // From the player, the list redraws, the shared adapter is told, and the
                    // record and serial are posted on the bus. Otherwise PlaybackPlayerActivity
                    // starts with the record, a true DETAILRECORDBEAN flag and the serial as
                    // extras. The popup is not dismissed on either path.
                    if (fromPlayer){
                        notifyDataSetChanged();
                        if (mVodPlayAdapter != null){
                            mVodPlayAdapter.notifySerialClick(serial, PlaybackVodPlayAdapter.TYPE_ANTHOLOGY_VIEW);
                        }
                        postEventBus(mediaBean, serial);
                    }else {
                        Intent intent = new Intent(mContext, PlaybackPlayerActivity.class);
                        intent.putExtra("RECORDBEAN", mediaBean);
                        intent.putExtra("DETAILRECORDBEAN", true);
                        intent.putExtra("serial", serial);
                        mContext.startActivity(intent);
                    }
                }
            });
            return view;
        }
    }

    /**
     * Opens at the bottom of mView's window; a call made while it is showing is ignored.
     */
    public void show() {
        if (!isShowing()) {
            showAtLocation(mView, Gravity.BOTTOM, 0, 0);
        }
    }

    public void setFromPlayer(boolean fromPlayer){
        this.fromPlayer = fromPlayer;
    }

    /**
     * Forwards to MyAdapter.setData; bean must be non-null because its detail list is read there.
     */
    public void setData(RecordBean bean, int serial){
        adapter.setData(bean, serial);
    }

    /**
     * Cached child views of one row, kept in that row's tag.
     */
    static class ItemHolder {
        ImageView iv_icon;
        TextView tv_title;
        TextView tv_data;
        TextView tv_time;
        View rootView;
    }

    /**
     * Posts the record and serial tagged DIFFERENTMEDIA. This class subscribes only to
     * RefreshAnthologyEvent, so the post goes to other subscribers.
     */
    private void postEventBus(RecordBean mediaBean, int serial){
        PlaybackBusContent busContent = new PlaybackBusContent();
        busContent.recordBean = mediaBean;
        busContent.serial = serial;
        busContent.tag = PlaybackBusContent.DIFFERENTMEDIA;
        EventBus.getDefault().post(busContent);
    }

    /**
     * Splits a second count into hours, minutes and seconds with no zero padding, e.g. 3725
     * becomes 1:2:5.
     */
    private String formatTime(int duration){
        int second = duration % 60;
        int minute = (duration / 60) % 60;
        int hour = (duration / 60) / 60;
        return hour + ":" + minute + ":" + second;
    }

}
