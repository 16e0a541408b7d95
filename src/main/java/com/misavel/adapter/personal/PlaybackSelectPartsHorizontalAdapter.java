/*
 * Drives a three-cell horizontal list of episodes for a playback record. setData must run first:
 * it parses the record's detail entries through PlaybackDetailProvider into urlBeanList, and it
 * stores the subscription and play-history objects that binding and clicks read later. Each bound
 * cell shows an entry title, plus a badge when the entry's series number is above the
 * subscription's serial; the third cell is relabelled as "view more". Clicking one of the first
 * two cells starts PlaybackPlayerActivity for that entry, and clicking the third opens a
 * PlaybackAnthologyView popup at the saved play position.
 */
package com.misavel.adapter.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.jalnotor.sdk.epg_x.subscribe.SubscribeBeanInfo;
import com.jalnotor.sdk.playback.DetailBean;
import com.jalnotor.sdk.playback.RecordBean;
import com.misavel.R;
import com.misavel.base.db.DBBeanPlayback;
import com.misavel.base.eventbus.PlaybackBusContent;
import com.misavel.player.playback.PlaybackPlayerActivity;
import com.misavel.player.playback.util.PlaybackDetailProvider;
import com.misavel.player.playback.util.PlaybackDetailUtil;
import com.misavel.popupwindow.playback.PlaybackAnthologyView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

@Instrumented
public class PlaybackSelectPartsHorizontalAdapter extends RecyclerView.Adapter<PlaybackSelectPartsHorizontalAdapter.SelectViewHolder> implements View.OnClickListener {

    private RecordBean mMediaBean;
    private Context mContext;
    /**
     * Built on the first "view more" click and reused on later clicks.
     */
    private PlaybackAnthologyView mAnthologyView;
    /**
     * Stored reversed, and every reader indexes it as size - 1 - position, which undoes the
     * reversal, so position 0 is the first entry returned by getUrlBean.
     */
    private List<DetailBean> urlBeanList = new ArrayList<>();
    private SubscribeBeanInfo.SubscribeBean subscribeBean;
    private List<SubscribeBeanInfo.SubscribeBean.SubscribeBeanNew> subscribeBeanNewList = new ArrayList<>();
    /**
     * May be null, in which case the "view more" popup opens at position 0.
     */
    private DBBeanPlayback mPlayDB;//DB

    public PlaybackSelectPartsHorizontalAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * subscribeBean must not be null here, because its list is read below without a check.
     */
    public void setData(SubscribeBeanInfo.SubscribeBean subscribeBean, RecordBean mediaBean, DBBeanPlayback dbBean) {
        this.mMediaBean = mediaBean;
        this.mPlayDB = dbBean;
        this.subscribeBean = subscribeBean;
        PlaybackDetailProvider provider = new PlaybackDetailProvider();
        List<DetailBean> detailBeanList = mediaBean.getDetailBeanList();
        PlaybackDetailUtil.parseProvider(provider, detailBeanList, 0, 1);
        List<DetailBean> tempList = PlaybackDetailUtil.getUrlBean(provider);
        // An empty or null result leaves the previous urlBeanList in place instead of clearing it,
        // so the old cells stay bound.
        if (tempList != null && tempList.size() > 0) {
            urlBeanList.clear();
            urlBeanList.addAll(tempList);
            //反序
            Collections.reverse(urlBeanList);
        }
        List<SubscribeBeanInfo.SubscribeBean.SubscribeBeanNew> tempSubScribeList = subscribeBean.getSubscribeBeanNewList();
        if (tempSubScribeList != null && tempSubScribeList.size() > 0) {
            subscribeBeanNewList.clear();
            subscribeBeanNewList.addAll(tempSubScribeList);
        }
        notifyDataSetChanged();
    }

    @Override
    public SelectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.selection_horizontal_set_item, parent, false);
        return new SelectViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SelectViewHolder holder, int position) {
        int size = urlBeanList.size();
        // With entries A, B, C, D stored reversed as D, C, B, A, position 0 reads index 3 (A) and
        // position 1 reads index 2 (B).
        DetailBean urlBean = urlBeanList.get(size - 1 - position);
        holder.tv_title.setText(urlBean.getTitle());
        holder.tv_state.setVisibility(View.GONE);
        // The third cell still reads an entry above, but its title is overwritten with the "view
        // more" text and no badge is shown.
        if (position == 2) {
            holder.tv_title.setText("查看更多");
            holder.tv_title.setGravity(Gravity.CENTER);
            holder.tv_state.setVisibility(View.GONE);
        } else {
            // Gravity is reset here because a recycled holder may still carry the centered "view
            // more" style.
            holder.tv_title.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            int currSerial = subscribeBean.getSerial();
            Timber.tag("test").i("Playback serials " + currSerial);
            // A series string that fails to parse, or is null, leaves ser at 0, so that cell gets
            // no badge unless currSerial is negative.
            int ser = 0;
            try {
                ser = Integer.valueOf(urlBean.getSeries()); //这里可能会出现溢出现象
            } catch (Exception e) {

            }
            Timber.tag("test").i("Playback ser " + ser);
            //表示有剧集未订阅 显示
            if (ser > currSerial) {
                // For example, series "12" against a subscribed serial of 10 shows the badge,
                // while "10" does not.
                holder.tv_state.setVisibility(View.VISIBLE);
            } else {
                holder.tv_state.setVisibility(View.GONE);
            }
        }
        // onClick reads this position back to choose between playing an entry and opening the
        // popup.
        holder.rlRootView.setTag(position);
        holder.rlRootView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        // Caps the list at three cells. Five entries give two episode cells plus "view more", and
        // two or fewer entries show only episodes with no "view more" cell.
        if (urlBeanList.size() <= 2) {
            return urlBeanList.size();
        } else {
            return 3;
        }
    }

    @Override
    public void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view,PlaybackSelectPartsHorizontalAdapter.class);
        int position = (int) view.getTag();
        if (position < 2) {
            //播放这一集
            Intent mIntent = new Intent(mContext,PlaybackPlayerActivity.class);
            mIntent.putExtra("RECORDBEAN", mMediaBean);
            mIntent.putExtra("DETAILRECORDBEAN",true);

            DetailBean detailBean = urlBeanList.get(urlBeanList.size() - 1 - position);
            String series = detailBean.getSeries();
            // Starts at -2, so an unparseable series reaches the player as -2 rather than 0.
            int ser = -2;
            try {
                ser = Integer.valueOf(series); //这里可能会出现溢出现象
            } catch (Exception e) {

            }
            Timber.tag("test").i("ser " + ser);
            mIntent.putExtra("serial", ser);
            mContext.startActivity(mIntent);
        } else {
            //查看更多
            if (mAnthologyView == null) {
                // The context must be an Activity that holds me_subscribe_root_view, because the
                // popup is anchored to that view.
                mAnthologyView = new PlaybackAnthologyView(((Activity) mContext).findViewById(R.id.me_subscribe_root_view), mContext, null);
            }
            mAnthologyView.setFromPlayer(false);
            int lastPos = 0;
            if (null != mPlayDB) {
                lastPos = mPlayDB.curpos;
            }
            mAnthologyView.setData(mMediaBean, lastPos);
            mAnthologyView.show();
        }
    }


    public class SelectViewHolder extends RecyclerView.ViewHolder {

        private View rlRootView;
        private TextView tv_title;
        private TextView tv_state;

        public SelectViewHolder(View itemView) {
            super(itemView);
            rlRootView = itemView.findViewById(R.id.rl_root_view);
            tv_state = (TextView) itemView.findViewById(R.id.tv_state);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }

    /**
     * Wraps the record and a serial in a PlaybackBusContent and posts it on the default EventBus,
     * where any subscribers receive it.
     */
    private void postEventBus(int serial) {
        PlaybackBusContent content = new PlaybackBusContent();
        content.recordBean = mMediaBean;
        content.serial = serial;
        EventBus.getDefault().post(content);
    }

}
