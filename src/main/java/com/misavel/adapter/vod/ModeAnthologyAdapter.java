/*
 * Shows a window of at most three episodes, starting at the one being played, and highlights the
 * playing episode. setData picks the window and stores the playing id in mMediaId, and binding
 * compares each row's id with it to choose the title color. A row click or a ModeSwitchSerialEvent
 * goes through switch2NextSerial, which posts RrefreshPlayerEvent, moves mMediaId and informs
 * ModeVodPlayAdapter. Outside changes arrive through notifySerialClick or
 * SwitchVarietySerialEvent. The EventBus subscriptions exist only between attaching to a
 * RecyclerView and detaching from it.
 */
package com.misavel.adapter.vod;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.UrlBean;
import com.misavel.R;
import com.misavel.base.eventbus.RrefreshPlayerEvent;
import com.misavel.event.ModeSwitchSerialEvent;
import com.misavel.event.SwitchVarietySerialEvent;
import com.misavel.utils.DateUtils;
import com.misavel.utils.ImageLoaderUtils;
import com.misavel.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class ModeAnthologyAdapter extends RecyclerView.Adapter<ModeAnthologyAdapter.AnthologyViewHolder> {

    /**
     * Holds only the window chosen by pickDataRange, not the full episode list passed to setData.
     */
    private List<MediaBean> mList = new ArrayList<>();
    /**
     * Id of the highlighted episode; binding calls equals on it, so it must be non-null before any
     * row is bound.
     */
    private String mMediaId;
    private Context mContext;
    /**
     * Set during binding to the position of the highlighted row and read only in the log line of
     * onModeSwitchSerialEvent.
     */
    private int mCurrentPosition;

    /**
     * May be null; every call through it is guarded.
     */
    private ModeVodPlayAdapter mVodPlayAdapter;

    public ModeAnthologyAdapter(Context context, ModeVodPlayAdapter vodPlayAdapter) {
        this.mContext = context;
        this.mVodPlayAdapter = vodPlayAdapter;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Registration is paired with unregistering in onDetachedFromRecyclerView, so the
        // subscriber methods below receive events only while the adapter is attached.
        EventBus.getDefault().register(this);
        Timber.i("onAttachedToRecyclerView() registerEventBus...");
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        EventBus.getDefault().unregister(this);
        Timber.i("onDetachedFromRecyclerView() unregisterEventBus...");
    }

    @Override
    public AnthologyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.collection_item, parent, false);
        return new AnthologyViewHolder(itemView);
    }

    /**
     * The id is stored before the window is picked, and the refresh runs even when pickDataRange
     * returns early.
     */
    public void setData(String mediaId, List<MediaBean> list) {
        this.mMediaId = mediaId;

        pickDataRange(mediaId, list);

        notifyDataSetChanged();
    }

    private void pickDataRange(String mediaId, List<MediaBean> list) {
        final int size = 3;

        // A null or empty list leaves mList as it was, so the previous window stays on screen.
        if (list == null || list.size() <= 0) {
            return;
        }

        int startIndex = 0;
        // Finds the playing episode; when no id matches, startIndex stays 0 and the window starts
        // at the first episode.
        for (int i = 0; i < list.size(); i++) {
            MediaBean listBean = list.get(i);
            if (mediaId.equals(listBean.getId())) {
                startIndex = i;
                break;
            }
        }
        // The end is clamped to the list size: with 10 episodes and the match at index 8, endIndex
        // 11 becomes 10 and the window holds 2 items.
        int endIndex = startIndex + size;
        endIndex = endIndex > list.size() ? list.size() : endIndex;

        // subList is a view of the caller's list, so its elements are copied into mList rather
        // than keeping the view.
        List<MediaBean> dataSet = list.subList(startIndex, endIndex);

        if (dataSet.size() > 0) {
            mList.clear();
            mList.addAll(dataSet);
        } else {
            mList.clear();
            mList.addAll(list);
        }
    }

    @Override
    public void onBindViewHolder(AnthologyViewHolder holder, final int position) {
        final MediaBean bean = mList.get(position);

        ArrayList<UrlBean> urls = bean.getUrls();

        final UrlBean urlBean;
        // Only the first URL supplies the release time and the duration shown in the row.
        if (urls == null || urls.isEmpty()) {
            urlBean = null;
        } else {
            urlBean = urls.get(0);
        }

        if (bean == null) {
            return;
        }
        ImageLoaderUtils.getInstance().display(holder.iv_icon, bean.getThumbnail());

        holder.tv_title.setText(bean.getTitle());

        // The row whose id equals mMediaId gets the theme color; every other row is reset to the
        // normal color, because recycled holders keep their previous color.
        if (mMediaId.equals(bean.getId())) {
            this.mCurrentPosition = position;
            holder.tv_title.setTextColor(mContext.getResources().getColor(R.color.color_theme_lighter));
        } else {
            holder.tv_title.setTextColor(mContext.getResources().getColor(R.color.text_color));
        }

        // The date is hidden only when a URL exists with a release time of 0 or less; with no URL
        // at all the field stays visible with empty text.
        if (urlBean != null && urlBean.getReleaseTime() <= 0L) {
            holder.tv_time.setVisibility(View.GONE);
        } else {
            holder.tv_time.setVisibility(View.VISIBLE);
            holder.tv_time.setText(urlBean == null ? "" : DateUtils.MSToDate(urlBean.getReleaseTime(), "yyyy-MM-dd"));
        }

        // The duration field uses the same release-time test as the date, so both are shown or
        // hidden together.
        if (urlBean != null && urlBean.getReleaseTime() <= 0L) {
            holder.tv_length.setVisibility(View.GONE);
        } else {
            holder.tv_length.setVisibility(View.VISIBLE);
            holder.tv_length.setText(urlBean == null ? "" : TimeUtil.parsePlayerTime(urlBean.getDuration(), true));
        }

        // The listener captures this row's bean, so a click always plays the episode that was
        // bound, not whatever sits at the position later.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, ModeAnthologyAdapter.class);
                switch2NextSerial(bean);
            }
        });
    }

    /**
     * Posts the play request first, then moves the highlight by rebinding every row, and finally
     * passes the new id to ModeVodPlayAdapter with the type value 2.
     */
    private void switch2NextSerial(MediaBean mediaBean) {
        RrefreshPlayerEvent event = new RrefreshPlayerEvent(mediaBean);
        EventBus.getDefault().post(event);
        mMediaId = mediaBean.getId();
        notifyDataSetChanged();

        if (mVodPlayAdapter != null) {
            mVodPlayAdapter.notifySerialClick(mMediaId, 2);
        }
    }

    @Override
    public int getItemCount() {
        // Caps the count at three, matching the window size in pickDataRange.
        return mList.size() > 3 ? 3 : mList.size();
    }

    public class AnthologyViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_icon;
        private TextView tv_title;
        private TextView tv_time;
        private TextView tv_length;

        public AnthologyViewHolder(View itemView) {
            super(itemView);

            iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_length = (TextView) itemView.findViewById(R.id.tv_length);
        }
    }

    /**
     * Only moves the highlight; unlike switch2NextSerial it posts no event and does not notify
     * ModeVodPlayAdapter.
     */
    public void notifySerialClick(String mediaId) {
        this.mMediaId = mediaId;
        notifyDataSetChanged();
    }

    private String formatTime(int time) {
        int fen = (time / 3600);
        int miao = time - fen * 60 * 60;
        return fen + ":" + miao / 60 + ":" + miao % 60;
    }

    /**
     * 综艺选集切换
     *
     * @param event event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchVarietySerialEvent(SwitchVarietySerialEvent event) {
        // Only events whose serial is -1 are handled; any other value is ignored.
        if (event.serial == -1) {
            mMediaId = event.mediaId;
            notifySerialClick(mMediaId);

            if (mVodPlayAdapter != null) {
                mVodPlayAdapter.notifySerialClick(mMediaId, ModeVodPlayAdapter.TYPE_ANTHOLOGY_ADAPTER);
            }
        }
    }

    /**
     * 选集切换
     *
     * @param event event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModeSwitchSerialEvent(ModeSwitchSerialEvent event) {

        // The id names the episode that is ending, and the loop below looks for the one after it
        // inside the window.
        final String mediaId = event.mediaId;

        MediaBean mediaBean = null;

        // 切换下一集
        for (int i = 0; i < mList.size(); i++) {
            MediaBean bean = mList.get(i);
            if (bean != null && mediaId.equals(bean.getId())) {
                // With the window [A, B, C], an event for B selects C, while an event for C finds
                // no successor.
                if (i + 1 < mList.size()) {
                    mediaBean = mList.get(i + 1);
                    break;
                }
            }
        }

        // If the current episode is last in the window or is not in it, nothing is played.
        if (mediaBean != null) {
            switch2NextSerial(mediaBean);

            Timber.i("onModeSwitchSerialEvent() mediaBean=" + mediaBean.toString() + "\nmCurrentPosition=" + mCurrentPosition + "\n size=" + mList.size());
        }
    }
}
