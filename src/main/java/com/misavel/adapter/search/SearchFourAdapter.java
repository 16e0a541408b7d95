/*
 * Shows the first entry parsed from one MediaBean as a search result card with thumbnail, title
 * and release date, and opens the player when it is tapped. setData stores the MediaBean, rebuilds
 * the UrlBean list through DetailProvider and DetailUtil, then refreshes the view. Binding and the
 * click path both read that list and the stored MediaBean. A tap starts PlayerActivity with the
 * whole MediaBean, then one second later posts a BusContent with action 1, the MediaBean and the
 * tapped entry's serial on the default EventBus.
 */
package com.misavel.adapter.search;

import android.content.Context;
import android.content.Intent;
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
import com.misavel.activity.vod.PlayerActivity;
import com.misavel.base.db.DBBean;
import com.misavel.base.db.DBManager;
import com.misavel.base.eventbus.BusContent;
import com.misavel.player.media.DetailProvider;
import com.misavel.player.media.DetailUtil;
import com.misavel.utils.DateUtils;
import com.misavel.utils.ImageLoaderUtils;
import com.misavel.utils.SWToast;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SearchFourAdapter extends RecyclerView.Adapter<SearchFourAdapter.CollectionViewHolder> {

    /**
     * Parsed entries; the list is only cleared and refilled in place, never replaced, so the
     * reference stays fixed.
     */
    private List<UrlBean> urlBeanList = new ArrayList<>();
    /**
     * The MediaBean last passed to setData; every click sends this object, not the single UrlBean,
     * to the player and the event.
     */
    private MediaBean mMediaBean;
    private Context mContext;
    private DBBean mPlayDB;

    public SearchFourAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Until the first call the list is empty and getItemCount returns 0; parsing runs on the
     * calling thread before notifyDataSetChanged.
     */
    public void setData(MediaBean mediaBean) {
        mMediaBean = mediaBean;
        parseMediaBean(mediaBean);
        notifyDataSetChanged();
    }

    /**
     * 解析每一组播放UrlBean
     *
     * @param mediaBean
     */
    private void parseMediaBean(MediaBean mediaBean) {
        mPlayDB = DBManager.getInstance(mContext).getPlayDB(mediaBean);
        DetailProvider detailProvider = new DetailProvider();
        // Fills the new DetailProvider from the bean's urls, starting at 0 and bounded by the page
        // count; getUrlBean then reads the entries back with -1 as argument.
        DetailUtil.parseProvider(detailProvider, mediaBean.getUrls(), 0, mediaBean.getPagecount());
        List<UrlBean> urlBeanList =
                DetailUtil.getUrlBean(detailProvider, -1);
        // When getUrlBean yields null the old entries are kept, so the card still shows the
        // previous result.
        if (urlBeanList != null) {
            this.urlBeanList.clear();
            this.urlBeanList.addAll(urlBeanList);
        }
    }

    @Override
    public CollectionViewHolder onCreateViewHolder(ViewGroup parent,
                                                   int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.search_result_four_item, parent, false);
        return new CollectionViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CollectionViewHolder holder, int position) {
        // position is always 0 here because getItemCount caps the count at one.
        final UrlBean urlBean = urlBeanList.get(position);
        ImageLoaderUtils.getInstance().display(holder.iv_icon, urlBean.getThumbnail());
        holder.tv_title.setText(urlBean.getTitle());
        // Formats the release time with the pattern yyyy-MM-dd after a fixed label.
        holder.tv_data.setText("日期:" + DateUtils.MSToDate(urlBean.getReleaseTime(), "yyyy-MM-dd"));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, SearchFourAdapter.class);
                // The launch intent carries only the MediaBean under the key "MediaBean"; the
                // chosen entry reaches the player through the delayed event below.
                Intent intent = new Intent(mContext, PlayerActivity.class);
                intent.putExtra("MediaBean", mMediaBean);
                mContext.startActivity(intent);
                // The Runnable runs 1000 ms after startActivity returns, on the handler SWToast
                // exposes; the urlBean captured at bind time supplies the serial.
                SWToast.getToast().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        postEventBus(urlBean.getSerial());
                    }
                }, 1000);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Caps the card count at one: 0 entries give 0, 1 gives 1 and 5 give 1, so only the first
        // parsed entry is ever bound.
        return (urlBeanList.size() <= 1) ? urlBeanList.size() : 1;
    }

    /**
     * Caches the views of one inflated search_result_four_item row so binding does not repeat
     * findViewById.
     */
    public class CollectionViewHolder extends RecyclerView.ViewHolder {

        // 文本title
        TextView tv_title;
        // 数据
        TextView tv_data;
        // 时长
        TextView tv_length;
        // 图标
        ImageView iv_icon;

        public CollectionViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_data = (TextView) itemView.findViewById(R.id.tv_data);
            tv_length = (TextView) itemView.findViewById(R.id.tv_length);
            iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
        }
    }

    /**
     * EventBus 的发送消息的方法
     *
     * @param what
     */
    private void postEventBus(int what) {
        // The event wraps a fresh Intent with extras "mediabean" (lower case, unlike the launch
        // intent's "MediaBean") and "serial" plus action 1; subscribers read them from
        // content.intent.
        BusContent content = new BusContent();
        Intent intent = new Intent();
        intent.putExtra("mediabean", mMediaBean).putExtra("serial", what);
        content.intent = intent;
        content.action = 1;
        EventBus.getDefault().post(content);
    }
}
