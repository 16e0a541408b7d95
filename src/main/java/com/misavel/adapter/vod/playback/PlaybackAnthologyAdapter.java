/*
 * Backs a playback selection strip that shows at most three episodes of a record around the one
 * currently playing. setData or notifySerialClick stores the playing serial, then clipSerialRange
 * rebuilds two parallel lists from the record's detail list and notifyDataSetChanged redraws. The
 * list field holds the serial numbers and urlBeanList holds the matching episode details. Rows are
 * highlighted when their serial equals the stored serial. Tapping a row stores its serial, tells
 * the owning PlaybackVodPlayAdapter with the anthology type constant, and posts a
 * PlaybackBusContent on the default EventBus.
 */
package com.misavel.adapter.vod.playback;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.jalnotor.sdk.playback.DetailBean;
import com.jalnotor.sdk.playback.RecordBean;
import com.misavel.R;
import com.misavel.base.eventbus.PlaybackBusContent;
import com.misavel.player.playback.util.PlaybackDetailProvider;
import com.misavel.player.playback.util.PlaybackDetailUtil;
import com.misavel.utils.DateUtils;
import com.misavel.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 点播的选集适配器
 */

public class PlaybackAnthologyAdapter extends RecyclerView.Adapter<PlaybackAnthologyAdapter.AnthologyViewHolder> {

    /**
     * Kept parallel with list: index i here holds the detail for the serial at index i there, and
     * clipSerialRange replaces both together.
     */
    private List<DetailBean> urlBeanList = new ArrayList<>();
    private PlaybackVodPlayAdapter mVodPlayAdapter;
    private List<Integer> list = new ArrayList<>();
    private RecordBean mediaBean;
    private Context mContext;
    /**
     * 正在播放的系列
     */
    private int serial = -1;
    /**
     * 直播清晰度
     */
    private int mQuality = 3;
    /**
     * Detail of the serial last matched by clipSerialRange; keeps its previous value (null at
     * first) when the serial is not in the record.
     */
    private DetailBean mSelectedDetailBean;

    public DetailBean getmSelectedDetailBean() {
        return mSelectedDetailBean;

    }


    public PlaybackAnthologyAdapter(Context context, PlaybackVodPlayAdapter playbackVodPlayAdapter) {
        this.mContext = context;
        this.mVodPlayAdapter = playbackVodPlayAdapter;
    }

    @Override
    public AnthologyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.collection_item, parent, false);
        return new AnthologyViewHolder(itemView);
    }

    /**
     * Stores the serial without re-clipping or redrawing, so rows pick up the new highlight only
     * on their next bind.
     */
    public void setSerial(int serial) {
        this.serial = serial;
    }

    /**
     * 设置媒资信息
     *
     * @param media
     * @param serial
     */
    public void setData(RecordBean media, int serial) {
        // A null record is ignored, leaving both the old record and the old serial in place.
        if (media == null)
            return;
        this.mediaBean = media;
        this.serial = serial;
        clipSerialRange();
        notifyDataSetChanged();
    }

    /**
     * 根据当前系列裁切系列范围
     */
    private void clipSerialRange() {
        // Parses the record's whole detail list into serial numbers and matching detail beans,
        // which are indexed together below.
        PlaybackDetailProvider detailDataProvider = new PlaybackDetailProvider();
        List<DetailBean> detailBeanList = mediaBean.getDetailBeanList();
        PlaybackDetailUtil.parseProvider(detailDataProvider, detailBeanList, 0, 1);
        List<Integer> tempList = detailDataProvider.serialList;
        List<DetailBean> tempDetailList = PlaybackDetailUtil.getUrlBean(detailDataProvider);
        int startIndex;
        int endIndex = -1;
        // Finds the first position of the current serial; if it is absent the method returns with
        // the shown lists and selected bean unchanged.
        for (int i = 0; i < tempList.size(); i++) {
            if (tempList.get(i) == serial) {
                endIndex = i;
                mSelectedDetailBean = tempDetailList.get(i);
                break;
            }
        }
        if (endIndex < 0) {
            return;
        }

        // Picks a window of up to three entries: for serials [5,6,7,8,9], serial 5 (index 0) or 6
        // (index 1) gives indices 0..2, i.e. [5,6,7], while serial 8 (index 3) gives 1..3, i.e.
        // [6,7,8], so the playing entry sits last once two earlier entries exist.
        if (endIndex == 0) {
            startIndex = endIndex;
            endIndex += 2;
            // With fewer than three entries the end is clamped to the last index, so a single
            // entry gives 0..0.
            if (endIndex >= tempList.size()) {
                endIndex = tempList.size() - 1;
            }
        } else if (endIndex == 1) {
            startIndex = 0;
            endIndex++;
            if (endIndex >= tempList.size()) {
                endIndex = tempList.size() - 1;
            }
        } else {
            startIndex = endIndex - 2;
        }
        if (startIndex > endIndex) {
            int i = startIndex;
            startIndex = endIndex;
            endIndex = i;
        }

        // subList's end is exclusive, hence endIndex + 1, capped at the list size; the resulting
        // views are copied into the adapter's own lists below.
        List<Integer> proList = tempList.subList(startIndex, endIndex + 1 <= tempList.size() ? endIndex + 1 : tempList.size());

        List<DetailBean> urlList = tempDetailList.subList(startIndex, endIndex + 1 > tempList.size() ? tempList.size() : endIndex + 1);

        if (proList != null && urlList != null) {
            list.clear();
            list.addAll(proList);
            urlBeanList.clear();
            urlBeanList.addAll(urlList);
        }
    }

    /**
     * 刷新选集列表
     */
    public void notifyAnthoDataSetChanged() {
        // Does nothing until setData has supplied a record, because clipSerialRange reads it.
        if (mediaBean == null)
            return;
        clipSerialRange();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(AnthologyViewHolder holder, final int position) {
        DetailBean bean = urlBeanList.get(position);
        if (bean == null)
            return;
        // Compares the row's serial with the stored serial, so a row turns to the theme colour
        // once serial changes and the row is rebound.
        if (serial == list.get(position)) {
            holder.tv_title.setTextColor(mContext.getResources().getColor(R.color.color_theme_lighter));
        } else {
            holder.tv_title.setTextColor(mContext.getResources().getColor(R.color.text_color));
        }
        //加载图片
        ImageLoaderUtils.getInstance().display(holder.iv_icon, bean.getImageUrl());
        holder.tv_title.setText(bean.getTitle());
        holder.tv_time.setText(DateUtils.MSToDate(bean.getStartUtc(), "yyyy-MM-dd"));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, PlaybackAnthologyAdapter.class);
                // Reads the serial at the position captured at bind time; the click updates serial
                // and notifies others but does not itself re-clip or redraw this adapter.
                serial = list.get(position);
                mVodPlayAdapter.notifySerialClick(serial, PlaybackVodPlayAdapter.TYPE_ANTHOLOGY_ADAPTER);
                postEventBus(serial);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Caps the row count at three, matching the window clipSerialRange builds.
        if (list.size() >= 3) {
            return 3;
        }
        return list.size();
    }

    /**
     * 选集点击后将会被调用
     *
     * @param serial 系列号
     */
    public void notifySerialClick(int serial) {
        // Stores the serial, then re-clips and redraws through notifyAnthoDataSetChanged.
        this.serial = serial;
        notifyAnthoDataSetChanged();
    }

    /**
     * 发送EventBus，说明选择的系列已经改变
     *
     * @param serial 系列号
     */
    private void postEventBus(int serial) {
        PlaybackBusContent busContent = new PlaybackBusContent();
        busContent.recordBean = mediaBean;
        busContent.serial = serial;
        // Carries the current record along with the chosen serial, tagged DIFFERENTMEDIA.
        busContent.tag = PlaybackBusContent.DIFFERENTMEDIA;
        EventBus.getDefault().post(busContent);
    }

    /**
     * Splits a duration in seconds into hours, minutes and seconds without zero padding: 3725
     * gives hour 1, leaving 125, then minute 2 and second 5, so "1:2:5".
     */
    private String formatTime(int duration) {
        int hour = duration / 3600;
        duration -= (hour) * 60 * 60;
        int minute = duration / 60;
        duration -= minute * 60;
        int second = duration;
        return hour + ":" + minute + ":" + second;
    }

    /**
     * Caches the collection_item row views, each looked up once by id.
     */
    public class AnthologyViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_title;
        private ImageView iv_icon;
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


}
