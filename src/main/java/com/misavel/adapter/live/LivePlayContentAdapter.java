/*
 * Shows one channel's program guide as a list and labels each entry as bookable, live or playback
 * by comparing the current time with its start and end times. setData replaces the list, clears
 * the selection and scrolls the airing entry toward the middle of the RecyclerView given to
 * setmRecyclerView. Tapping a future entry books it through OrderSubscribeModelImpl. Tapping a
 * past or current entry selects it and posts a BusContent event, or shows a VIP dialog instead
 * when a non-VIP user asks for a playback from another day. Switch2NextEpgEvent is only received
 * between attach and detach, when the adapter is registered with the default EventBus.
 */
package com.misavel.adapter.live;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.jalnotor.sdk.epg.EPGBean;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.OrderSubscribeBean;
import com.misavel.R;
import com.misavel.activity.personal.VipManager;
import com.misavel.base.db.DBManager;
import com.misavel.base.eventbus.BusContent;
import com.misavel.event.Switch2NextEpgEvent;
import com.misavel.model.OrderSubscribeModelImpl;
import com.misavel.utils.SWToast;
import com.misavel.widget.weibolikeanimview.VipAuthDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class LivePlayContentAdapter extends RecyclerView.Adapter<LivePlayContentAdapter.LivePlayContentViewHolder> {
    public static final int TIME_OFFSET=1000*60*1;
    /**
     * Created empty in the constructor and only refilled in place by setData, so it is never null
     * for getItemCount or onBindViewHolder.
     */
    private List<EPGBean> mList;
    private MediaBean mediaBean;
    private Context mContext;
    private String mLivingTitle;
    private RecyclerView mRecyclerView;
    /**
     * -1 means nothing was picked, so bindData highlights the entry airing now; otherwise this is
     * the mList index of the tapped entry or the entry switched to.
     */
    private int selectionIndex = -1;

    /**
     * Ignores null and keeps the current bean, unlike setMediaBean, which stores whatever it is
     * given.
     */
    public void setDetailMediaBean(MediaBean mediaBean) {
        if (mediaBean != null) {
            this.mediaBean = mediaBean;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // EventBus refuses to register the same object twice, so the adapter should be attached to
        // only one RecyclerView at a time; unregistering on detach keeps the pair balanced.
        EventBus.getDefault().register(this);
        Timber.i("onAttachedToRecyclerView() registerEventBus...");
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        EventBus.getDefault().unregister(this);
        Timber.i("onDetachedFromRecyclerView() unRegisterEventBus...");
    }


    /**
     * The list is created here so getItemCount returns 0 and setData can fill it before any data
     * arrives.
     */
    public LivePlayContentAdapter(MediaBean mediaBean, Context context) {
        mContext = context;
        this.mediaBean = mediaBean;
        if (mList == null) {
            mList = new ArrayList<>();
        }
    }


    /**
     * Only scrollToPosition uses this view, and it casts the view's layout manager to
     * LinearLayoutManager; without the view, setData updates rows but does not scroll.
     */
    public void setmRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    public void setMediaBean(MediaBean mediaBean) {
        this.mediaBean = mediaBean;
    }

    /**
     * A null list is ignored and the old rows stay. The selection is reset after
     * notifyDataSetChanged, which only schedules binding, so the rebound rows still see -1 and
     * highlight the airing entry.
     */
    public void setData(List<EPGBean> list) {
        if (null != list) {
            mList.clear();
            mList.addAll(list);
            notifyDataSetChanged();
            selectionIndex = -1;
            scrollToPosition();
        }
    }

    /**
     * Finds the first entry whose start and end contain the current time, then puts it at half the
     * view's measured height from the top; for example, an 800 px view gives an offset of 400.
     * There is no scroll when no entry matches (-1) or when the match is at index 0.
     */
    private void scrollToPosition() {
        if (mRecyclerView == null) {
            return;
        }
        int offset = mRecyclerView.getMeasuredHeight() / 2;
        int seekTo = -1;
        for (EPGBean bean : mList) {
            if (System.currentTimeMillis() >= bean.getUtcMs() && System.currentTimeMillis() <= bean.getEndUtcMs()) {
                seekTo = mList.indexOf(bean);
                break;
            }
        }
        if (seekTo > 0 && seekTo < mList.size() && mRecyclerView != null) {
            ((LinearLayoutManager) mRecyclerView.getLayoutManager())
                    .scrollToPositionWithOffset(seekTo, offset);
            Timber.i("offset=" + offset);
        }
    }

    @Override
    public LivePlayContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_play_content_item,
                parent, false);
        return new LivePlayContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final LivePlayContentViewHolder holder, final int position) {
        //设置数据
        if (mList.size() > 0) {
            // The listener below captures this bind's position and reads mList at that index when
            // tapped, so a rebind is needed after the list changes.
            holder.bindData(mList.get(position));
        }

        //设置点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, LivePlayContentAdapter.class);
                //未来时间，预约
                if (System.currentTimeMillis() < mList.get(position).getUtcMs()) {
                    // Future entry: the booking key is the entry title plus its start time in ms
                    // as a string, and the channel fields are copied from mediaBean, which must be
                    // set by now. On the callback the message is toasted and all rows are rebound,
                    // so bindData queries the database again and shows the booked label.
                    String desc = mList.get(position).getTitle();
                    String start_time = String.valueOf(mList.get(position).getUtcMs());
                    OrderSubscribeBean bean = new OrderSubscribeBean(desc, start_time);

                    bean.setId(mediaBean.getId());
                    bean.setColumnId(mediaBean.getColumnId());
                    bean.setTitle(mediaBean.getTitle());
                    bean.setImage(mediaBean.getImage());
                    bean.setThumbnail(mediaBean.getThumbnail());
                    bean.setMeta(mediaBean.getMeta());

                    OrderSubscribeModelImpl.getInstance(mContext).subscribe(bean, new OrderSubscribeModelImpl.subscribeListener() {
                        @Override
                        public void subscribe(boolean isSuccess, String msg) {
                            SWToast.getToast().toast(msg,0);
                            notifyDataSetChanged();
                        }
                    });
                }
                else {//过去或当前时间
                    // Live or playback is decided from the current time against the entry's end
                    // time, as in bindData. Live playback posts a null EPG bean.
                    selectionIndex = position;
                    // A tap here always comes after the start time, because the future case was
                    // handled above. For example, an entry from 19:00 to 20:00 tapped at 19:30
                    // goes live with a null bean, and tapped at 20:01 it goes to playback with its
                    // bean.
                    notifyDataSetChanged();
                    //当前时间点播放正在直播的,回看点播
                    if (System.currentTimeMillis() <= mList.get(position).getEndUtcMs()) {
                        postEventBus(null, false);
                    }
                    else {
                        postEventBus(mList.get(position), true);
                    }
                }
            }
        });
    }

    /**
     * Filled by bindData from the last bound row whose entry was airing, and null until such a row
     * has been bound.
     */
    public String getmLivingTitle() {
        return mLivingTitle;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class LivePlayContentViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_title, tv_time;
        private Button tv_state;

        public LivePlayContentViewHolder(View itemView) {
            super(itemView);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_state = (Button) itemView.findViewById(R.id.tv_state);
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void bindData(EPGBean bean) {
            tv_title.setText(TextUtils.isEmpty(bean.getTitle()) ? "" : bean.getTitle());
            tv_time.setText(com.misavel.utils.DateUtils.MSToDate(bean.getUtcMs(),"HH:mm"));
            //根据时间，设置按钮状态
            if (System.currentTimeMillis() < bean.getUtcMs()) {
                // The lookup builds its key in the same shape as the click handler's booking
                // (title plus start ms as a string), so a booked entry is found here.
                boolean isExist = DBManager.getDefaultInstance(mContext).isSubscribe(new OrderSubscribeBean(bean.getTitle()
                        , String.valueOf(bean.getUtcMs())));
                if (isExist) {
                    tv_state.setClickable(false);
                    tv_state.setText("已预约");
                }
                else {
                    tv_state.setClickable(false);
                    tv_state.setText("预约");
                }
            }
            else if (System.currentTimeMillis() > bean.getEndUtcMs()) {
                tv_state.setText("回看");
            }
            else {
                mLivingTitle = bean.getTitle();
                tv_state.setText("直播中");
            }


            //刷新当前播放按钮样式
            if (//先预设的selected
                    (selectionIndex >= 0 &&
                            mList.get(selectionIndex).getUtcMs() == bean.getUtcMs())
                            ||//需要默认选中正在播放的
                            (selectionIndex == -1 &&
                                    System.currentTimeMillis() <= bean.getEndUtcMs() &&
                                    System.currentTimeMillis() >= bean.getUtcMs())) {
                // Selected styling. A chosen selection is matched by start time rather than by
                // position, so any entry sharing that start time is also highlighted. With no
                // selection, the entry whose start and end contain now is highlighted.
                tv_state.setTextColor(mContext.getResources()
                        .getColor(R.color.color_theme));
                tv_time.setTextColor(mContext.getResources()
                        .getColor(R.color.color_theme));
                tv_title.setTextColor(mContext.getResources()
                        .getColor(R.color.color_theme));
                tv_state.setSelected(true);
            }
            else {
                // Colours and the selected state are reset on purpose, because recycled holders
                // keep the styling from the row they showed before.
                tv_state.setTextColor(mContext.getResources()
                        .getColor(R.color.text_color));
                tv_time.setTextColor(mContext.getResources()
                        .getColor(R.color.text_color));
                tv_title.setTextColor(mContext.getResources()
                        .getColor(R.color.text_color));
                tv_state.setSelected(false);

            }
        }
    }

    /**
     * The VIP dialog is shown only when all of these hold: the user is not VIP, a bean is given,
     * it is a playback, and the start time does not fall on today's date. Live posts pass a null
     * bean and so are never blocked. The dialog needs mContext to be a FragmentActivity. Otherwise
     * a BusContent with action 1 carries the bean, the playback flag and mediaBean as intent
     * extras.
     */
    public void postEventBus(EPGBean epgBean, boolean isplayBack) {
        if (!VipManager.isVip() && epgBean != null &&
                isplayBack && !DateUtils.isToday(epgBean.getUtcMs())) {
            VipAuthDialog dialog = new VipAuthDialog();
            Bundle bundle = new Bundle();
            bundle.putString("MSG", "该回看仅限VIP会员！");
            dialog.setArguments(bundle);
            dialog.show(((FragmentActivity) mContext).getSupportFragmentManager(), "VipAuthDialog");
        }
        else {
            BusContent content = new BusContent();
            Intent intent = new Intent().putExtra("epgbean", epgBean)
                    .putExtra("isplayback", isplayBack)
                    .putExtra("mediabean", mediaBean);
            content.intent = intent;
            content.action = 1;
            EventBus.getDefault().post(content);
        }
    }

    /**
     * Delivered on the main thread. This runs only when a selection exists and a next entry
     * exists. If the next entry has not started yet, nothing changes. For example, with selection
     * 3 and entry 4 starting at 20:00, an event at 19:59 is ignored, while one at 20:01 posts live
     * and moves the selection to 4.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitch2NextEpgEvent(Switch2NextEpgEvent event) {
        //只有已选中节目且下一节目已开始时才会切换！
        if (selectionIndex != -1 && selectionIndex + 1 < mList.size()) {
            EPGBean epgBean = mList.get(selectionIndex + 1);
            if (epgBean.getUtcMs() <= System.currentTimeMillis()) {
                //下一个直播节目
                if (epgBean.getEndUtcMs() >= System.currentTimeMillis()) {
                    postEventBus(null, false);
                }
                else {//已结束的节目则成为回看
                    postEventBus(epgBean, true);
                }
                // The selection advances even when postEventBus shows the VIP dialog instead of
                // posting.
                selectionIndex = selectionIndex + 1;
                notifyDataSetChanged();
                Timber.i("onSwitch2NextEpgEvent() mediaBean=" + mediaBean.toString());
            }
        }
    }


}
