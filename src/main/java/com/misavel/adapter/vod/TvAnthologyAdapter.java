/*
 * Lists a show's episode numbers as selectable cells and highlights the current one. When a cell
 * is tapped, it either switches playback or queues a download, depending on clickEvent. setData
 * takes the episode list from a provider built from a live media's URLs or from the shared
 * DetailManager provider. Selection changes arrive three ways: a tap posts a BusContent play event
 * and tells VodPlayAdapter, notifySerialClick applies a selection made elsewhere, and a
 * SwitchSerialEvent from EventBus does both. The adapter receives events only while attached to a
 * RecyclerView, and the scroll helpers cast that view's layout manager to LinearLayoutManager.
 */
package com.misavel.adapter.vod;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.download.DlBean;
import com.base.download.DlMedia;
import com.base.download.DownloadManager;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.UrlBean;
import com.misavel.R;
import com.misavel.base.eventbus.BusContent;
import com.misavel.event.SwitchSerialEvent;
import com.misavel.player.media.DetailManager;
import com.misavel.player.media.DetailProvider;
import com.misavel.player.media.DetailUtil;
import com.misavel.player.niceplay.MediaDisplayConfig;
import com.misavel.utils.SWToast;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * 全部选集
 */
public class TvAnthologyAdapter extends RecyclerView.Adapter<TvAnthologyAdapter.StarViewHolder> {
    private Context mContext;
    /**
     * Currently selected episode number, not a list position; -1 until setData or a selection sets
     * it.
     */
    private int serial = -1;

    private MediaBean mediaBean;

    private boolean fullData = false;

    private RecyclerView mRecyclerView;
    private VodPlayAdapter mVodPlayAdapter;
    /**
     * When false, a tap selects and plays an episode; when true, it queues a download instead.
     */
    private boolean clickEvent = false;

    /**
     * Episode numbers in display order, copied from the provider's serialList.
     */
    private List<Integer> list = new ArrayList<>();

    /**
     * Quality value passed to DetailUtil.getUrlBean when picking a download URL.
     */
    private int mQuality = 3;

    public TvAnthologyAdapter(Context context , VodPlayAdapter vodPlayAdapter) {
        this.mContext = context;
        this.mVodPlayAdapter = vodPlayAdapter;
    }


    /**
     * Provider for the current media, kept for the download path, which reads its serialList
     * again.
     */
    DetailProvider provider ;
    /**
     * 剧集个数
     */
    public void setmTvSerialCount( TextView tv_serial_count)
    {
        // Leaves the text unchanged when no episodes are loaded; with 24 episodes it shows
        // "24集|全部".
        if ( tv_serial_count!=null &&list!=null && !list.isEmpty() )
                tv_serial_count.setText( list.size()+"集|全部");
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Registered here and unregistered on detach, so onSwitchSerialEvent runs only while the
        // adapter is attached.
        EventBus.getDefault().register(this);
        Timber.i("onAttachedToRecyclerView() registerEventBus...");
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        EventBus.getDefault().unregister(this);
        Timber.i("onAttachedToRecyclerView() unregisterEventBus...");
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.mRecyclerView = recyclerView;

        // Scrolls only when the selected episode is in the list, putting that episode at the top
        // edge.
        if ( mRecyclerView != null && list != null && list.size() > 0 && list.contains(serial) ) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();

            int position = list.indexOf(serial);
            linearLayoutManager.scrollToPositionWithOffset(position, 0);
        }
    }



    public void setData(MediaBean mediabean, int serial, boolean clickEvent, boolean fullData) {
        // A null media leaves everything, including the selection, untouched.
        if (mediabean == null) {
            return;
        }
        this.serial = serial;
        this.mediaBean = mediabean;

        this.clickEvent = clickEvent;
        this.fullData = fullData;

        // Live media gets a fresh provider parsed from its own URLs; other media share the
        // provider held by DetailManager.
        if(MediaDisplayConfig.isLive(mediaBean)) {
            provider = new DetailProvider();
            DetailUtil.parseProvider(provider, mediabean.getUrls(), 0, 1);
        } else {
            provider= DetailManager.getInstance().getDetailProvider();
        }

        // Without a provider, the old episode list stays and no refresh happens, even though
        // serial and mediaBean were already replaced.
        if (provider != null) {
            list.clear();
            list.addAll(provider.serialList);
            notifyDataSetChanged();
        }

    }

    @Override
    public StarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tvmore_view_item, parent, false);
        StarViewHolder myViewHolder = new StarViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(StarViewHolder holder, final int position) {
        holder.tv_title.setText(String.valueOf(list.get(position)));

        // Compares the episode number, not the position, with the selection; the Integer element
        // is unboxed for the comparison.
        if (serial == list.get(position)) {
            holder.tv_title.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.itemView.setBackgroundResource(R.drawable.tv_more_rectangle_selector_theme);
        } else {
            holder.itemView.setBackgroundResource(R.drawable.tv_more_rectangle_selector);
            holder.tv_title.setTextColor(mContext.getResources().getColor(R.color.black));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, TvAnthologyAdapter.class);
                if (!clickEvent) {

                    // Posts the play request before moving the highlight, then passes the new
                    // episode and this adapter's type tag to VodPlayAdapter.
                    postEventBus(list.get(position));
                    serial = list.get(position);
                    notifyDataSetChanged();
                    mVodPlayAdapter.notifySerialClick(serial, VodPlayAdapter.TYPE_TV_ANTHOLOGY_ADAPTER);

                } else {
                    //FIXME 判断电影暂时不在当前方法进行判断
                    if (mediaBean.getMeta() == 2 && provider != null) {
                        // Rebuilds the set of queued episodes for this media, so the duplicate
                        // check below sees downloads added elsewhere.
                        getListDownloading();
                        // Reads the episode from provider.serialList while the URL lookup uses
                        // list; both hold the same values as long as the provider has not changed
                        // since setData copied it.
                        int tempSerial = provider.serialList.get(position);
                        if (!downlaodingList.contains(tempSerial)) {
                            UrlBean urlBean = DetailUtil.getUrlBean(provider, list.get(position), mQuality);
                            // If there is no URL at this quality, nothing is queued and no toast
                            // appears.
                            if (urlBean != null) {
                                DownloadManager.getInstance().downloadMedia(mediaBean, urlBean);
                                SWToast.getToast().toast("已加入缓存队列中！", 0);
                            }
                        } else {
                            SWToast.getToast().toast(mContext.getResources().getString(R.string.download_selected_downloaded), false);
                        }

                    }
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Play request carrying the media and the episode number under "mediabean" and "serial", with
     * action 1; subscribers to BusContent act on it.
     */
    private void postEventBus(int serial) {
        BusContent busContent = new BusContent();
        busContent.intent = new Intent().putExtra("mediabean", mediaBean).putExtra("serial", serial);
        busContent.action = 1;
        EventBus.getDefault().post(busContent);
    }


    /**
     * Episode numbers already known to DownloadManager for the current media; filled only by
     * getListDownloading.
     */
    private List<Integer> downlaodingList = new ArrayList<>();

    /**
     * Rebuilds the list from DownloadManager for the current media on each call.
     */
    private void getListDownloading() {
        downlaodingList.clear();
        DlMedia dlMedia = new DlMedia(mediaBean);
        List<DlBean> dlBeans = DownloadManager.getInstance().getDlBeans(dlMedia);
        if (dlBeans != null && !dlBeans.isEmpty()) {
            for (DlBean dlBean : dlBeans) {
                // Several download entries can share an episode number, and each number is kept
                // only once.
                if (!downlaodingList.contains(dlBean.serial)) {
                    downlaodingList.add(dlBean.serial);
                }
            }
        }
    }


    public class StarViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_title, tv_state;

        public StarViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_state= (TextView) itemView.findViewById(R.id.tv_state);
        }
    }

    /**
     * 同步当前选中的剧集，并滚动到对应位置
     *
     * @param position 选中的剧集号
     */
    public void notifySerialClick(int position) {
        // The argument is an episode number. Rebinding moves the highlight, and the scroll runs
        // only if that number is in the list.
        serial = position;
        notifyDataSetChanged();

        if ( mRecyclerView != null && list != null && list.size() > 0 && list.contains(serial) ) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();

            int sr = list.indexOf(serial);
            linearLayoutManager.scrollToPositionWithOffset(sr, 0);
        }
    }

    /**
     * Delivered on the main thread. need2Play decides whether a play request is posted, while the
     * highlight, the VodPlayAdapter call and the scroll happen either way.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchSerialEvent(SwitchSerialEvent event) {
        if ( event.need2Play) {
            postEventBus(event.serial);
        }

        serial = event.serial;
        notifyDataSetChanged();
        mVodPlayAdapter.notifySerialClick(serial, VodPlayAdapter.TYPE_TV_ANTHOLOGY_ADAPTER);

        if (mRecyclerView != null) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();

            int sr = list.indexOf(serial);
            linearLayoutManager.scrollToPositionWithOffset(sr, 0);
        }
    }
}
