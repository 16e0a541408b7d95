/*
 * Shows a media item's episodes (serials) as thumbnail rows. Depending on a mode flag, tapping a
 * row either switches playback or queues a download. setData loads serial numbers and their
 * UrlBeans from a DetailProvider into two parallel lists that onBindViewHolder reads at the same
 * position, and in download mode it also snapshots which serials are already queued. The
 * highlighted serial follows row clicks, notifySerialClick calls and SwitchVarietySerialEvent
 * events that arrive while the adapter is attached to a RecyclerView. Play-mode taps post a
 * BusContent and call VodPlayAdapter so other views follow.
 */
package com.misavel.adapter.vod;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.download.DlBean;
import com.base.download.DlMedia;
import com.base.download.DownloadManager;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.UrlBean;
import com.misavel.R;
import com.misavel.base.eventbus.BusContent;
import com.misavel.event.SwitchVarietySerialEvent;
import com.misavel.player.media.DetailManager;
import com.misavel.player.media.DetailProvider;
import com.misavel.player.media.DetailUtil;
import com.misavel.player.niceplay.MediaDisplayConfig;
import com.misavel.utils.DateUtils;
import com.misavel.utils.ImageLoaderUtils;
import com.misavel.utils.SWToast;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class AnthologyAdapter extends RecyclerView.Adapter<AnthologyAdapter.AnthologyViewHolder>{

    /**
     * Values for the clickEvnet argument of setData: false makes a row tap switch playback, true
     * makes it start a download.
     */
    public static final boolean PLAY     = false;
    public static final boolean DOWNLOAD = true;
    /**
     * Serial currently highlighted; -1 until setData, a click or an event sets a real one.
     */
    private int serial = -1;
    private boolean clickEvnet = true;
    private boolean fullData = false;
    private Context mContext;
    /**
     * Serial numbers copied from the provider; position i here pairs with urlBeanList position i.
     */
    private List<Integer> list = new ArrayList<>();
    private List<UrlBean> urlBeanList = new ArrayList<>();
    private MediaBean mediaBean;
    private VodPlayAdapter mVodPlayAdapter;


    /**
     * Serials already downloading or downloaded, rebuilt for the current media on each
     * download-mode setData.
     */
    private List<Integer> downlaodingList = new ArrayList<Integer>();
    /**
     * Quality level passed to DetailUtil.getUrlBean when a single serial is downloaded.
     */
    private int mQuality = 3;
    DetailProvider provider;
    /**
     * Writes the serial count followed by a fixed suffix, so 12 serials give "12" plus the suffix.
     * It does nothing for a null view or while the list is still empty.
     */
    public void setmTvSerialCount(TextView mTvSerialCount){
        if(mTvSerialCount==null)return;
        if(list==null)return;
        if(list.isEmpty())return;
        int size = list.size();
        mTvSerialCount.setText(size+"\u96c6|\u5168\u90e8");
    }

    public AnthologyAdapter(Context mContext, VodPlayAdapter adapter) {
        this.mContext = mContext;
        this.mVodPlayAdapter = adapter;
    }

    /**
     * Registering here and unregistering on detach means onSwitchVarietySerialEvent receives
     * events only while the adapter sits in a RecyclerView.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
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
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.collection_item, parent, false);
        return new AnthologyViewHolder(v);
    }


    /**
     * Replaces the shown data, and a null mediaBean leaves everything as it was. Rows appear only
     * after this call, since getItemCount depends on the list it fills.
     */
    public void setData(MediaBean mediaBean, int serial, boolean clickEvnet, boolean fullData){
        if(mediaBean==null)return;
        this.mediaBean = mediaBean;
        this.serial = serial;
        this.clickEvnet = clickEvnet;
        this.fullData = fullData;

        // Live media get a private provider parsed from their own URLs; other media share the
        // provider held by DetailManager.
        if (MediaDisplayConfig.isLive(mediaBean)){
            provider = new DetailProvider();
            DetailUtil.parseProvider(provider,mediaBean.getUrls(),0,mediaBean.getPagecount());
        }else {
            provider = DetailManager.getInstance().getDetailProvider();
        }

        list.clear();
        list.addAll(provider.serialList);

        // Passing -1 asks for the UrlBeans across the whole provider; if null comes back, the
        // previous urlBeanList stays in place.
        List<UrlBean> urlbeanBypage = DetailUtil.getUrlBean(provider, -1);
        if (urlbeanBypage!=null){
            urlBeanList.clear();
            urlBeanList.addAll(urlbeanBypage);
        }

        // Only download mode needs the set of already queued serials, which the click handler
        // checks.
        if (clickEvnet){
            getListDownloading();
        }
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(final AnthologyViewHolder holder, final int position) {
        final UrlBean urlBean = urlBeanList.get(position);
        if(urlBean ==null)return;

        // serial is an int, so the Integer from list is unboxed and compared by value, not by
        // reference.
        if(serial==list.get(position)){
            holder.tv_title.setTextColor(mContext.getResources().getColor(R.color.color_theme_lighter));
        }else {
            holder.tv_title.setTextColor(mContext.getResources().getColor(R.color.text_color));
        }

        ImageLoaderUtils.getInstance().display(holder.iv_icon, urlBean.getThumbnail());
        holder.tv_title.setText(urlBean.getTitle());
        // Release time is shown as yyyy-MM-dd after a label, and the duration goes through
        // formatTime.
        holder.tv_time.setText("日期:"+ DateUtils.MSToDate(urlBean.getReleaseTime(),"yyyy-MM-dd"));
        holder.tv_length.setText("时长:"+formatTime(urlBean.getDuration()));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view,AnthologyAdapter.class);
                // Play mode: the event is posted with the tapped serial before the field changes,
                // then this list and VodPlayAdapter both redraw their highlight.
                if(!clickEvnet){
                    postEventBus(list.get(position));
                    serial = list.get(position);
                    notifyDataSetChanged();
                    mVodPlayAdapter.notifySerialClick(serial, VodPlayAdapter.TYPE_ANTHOLOGY_ADAPTER);
                }else {
                    // Meta 1 is handled as one whole item. If anything of this media is already
                    // queued, only the toast is shown; otherwise the provider's first UrlBean is
                    // downloaded.
                    if(mediaBean.getMeta() ==1){
                        if(downlaodingList.size()>0){
                            SWToast.getToast().toast(mContext.getResources().getString(R.string.download_selected_downloaded), false);
                        }else {
                            List<UrlBean> select = new ArrayList<>();
                            if (select.size()==0){
                                UrlBean defaultUrl = provider.urlBeanList.get(0);
                                select.add(defaultUrl);
                            }
                            DownloadManager.getInstance().downloadMedia(mediaBean, select);
                            SWToast.getToast().toast(mContext.getResources().getString(R.string.download_selected_downloaded), 0);
                        }
                    }else if(mediaBean.getMeta() ==4
                            || mediaBean.getMeta() ==3){
                        int serial = provider.serialList.get(position);
                        if (!downlaodingList.contains(serial)){
                            UrlBean select = DetailUtil.getUrlBean(provider, list.get(position),mQuality);
                            if (select!=null){
                                DownloadManager.getInstance().downloadMedia(mediaBean, select);
                                SWToast.getToast().toast(mContext.getResources().getString(R.string.download_selected_downloaded), 0);
                            }
                        }else {
                            SWToast.getToast().toast(mContext.getResources().getString(R.string.download_selected_downloaded), false);
                        }
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Collapsed mode caps the rows at three. For example, 10 serials give 3 rows with fullData
        // false and 10 rows with fullData true, while 2 serials give 2 rows either way.
        int size = list.size();
        int demicalSize;
        if(size>=3){
            demicalSize = 3;
            return fullData? list.size():demicalSize;
        }
        return list.size();
    }


    public void notifySerialClick(int serial){
        this.serial = serial;//保存点击的集数
        notifyDataSetChanged();
    }

    /**
     * 集合点击，同步播放界面的集合选集
     * @param position
     */
    private void postEventBus(int position){
        // The parameter carries a serial number, not a row index; it goes into the intent as
        // "serial" next to the MediaBean, with action 1.
        BusContent busContent = new BusContent();
        busContent.intent = new Intent().putExtra("mediabean", mediaBean).putExtra("serial",position);
        busContent.action = 1;
        EventBus.getDefault().post(busContent);
    }

    /**
     * 查询下载中和已完成的集数
     */
    private void getListDownloading() {
        // Clearing first drops the serials of a previously shown media; a null or empty result
        // leaves the list empty.
        downlaodingList.clear();
        List<DlBean> bean = DownloadManager.getInstance().getDlBeans(new DlMedia(mediaBean));
        if(bean ==null)return;
        if(bean.isEmpty())return;
        // Several DlBeans can share a serial, so each serial is added once.
        for(DlBean dlBean : bean){
            if(!downlaodingList.contains(dlBean.serial)){
                downlaodingList.add(dlBean.serial);
            }
        }
    }

    /**
     * Splits seconds into h:m:s without zero padding. For example, 3725 gives hour 1, minute
     * (3725-3600)/60 = 2 and second 125 % 60 = 5, so "1:2:5".
     */
    private String formatTime(int duration) {
        int hour = duration / 3600;
        int minute  =  (duration - hour * 3600) /60;
        int second = (duration - hour * 60 *60) % 60;
        return hour + ":" + minute + ":" + second;
    }

    public class AnthologyViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_icon;
        private TextView tv_title;
        private TextView tv_time;
        private TextView tv_length;

        /**
         * Looks up the four row views once, so binding does not search the layout again.
         */
        public AnthologyViewHolder( View view) {
            super(view);
            iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_length = (TextView) view.findViewById(R.id.tv_length);
        }

    }

    /**
     * Runs on the main thread. The field takes the event's serial even when it is -1, but only a
     * real serial triggers redraws here and in VodPlayAdapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchVarietySerialEvent(SwitchVarietySerialEvent serialEvent) {
        serial = serialEvent.serial;
        if (serial != -1) {
            notifySerialClick(serial);
            mVodPlayAdapter.notifySerialClick(serial, VodPlayAdapter.TYPE_ANTHOLOGY_ADAPTER);
        }
    }


}
