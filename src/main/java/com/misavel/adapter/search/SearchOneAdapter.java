/*
 * Lists up to three entries parsed from one MediaBean as text rows headed by their release date,
 * and opens the player when one is tapped. setData stores the MediaBean and rebuilds serialList
 * through DetailProvider and DetailUtil before refreshing. onBindViewHolder and postEventBus both
 * read the stored MediaBean. A tap starts PlayerActivity with the MediaBean, then one second later
 * posts a BusContent with action 1, the MediaBean and the row's serial on the default EventBus.
 */
package com.misavel.adapter.search;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.misavel.utils.SWToast;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SearchOneAdapter extends RecyclerView.Adapter<SearchOneAdapter.CollectionViewHolder> {

    /**
     * Parsed entries, cleared and refilled in place by parseMediaBean and read by binding and
     * getItemCount.
     */
    private List<UrlBean> serialList = new ArrayList<>();
    private MediaBean mMediaBean;
    private Context mContext;
    private DBBean mPlayDB = null;

    public SearchOneAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Until the first call the list is empty and no rows show; each call replaces the earlier
     * entries when parsing yields a list.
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
        // On a null result the earlier entries stay and the rows keep showing them.
        if (urlBeanList != null) {
            serialList.clear();
            serialList.addAll(urlBeanList);
        }
    }

    @Override
    public CollectionViewHolder onCreateViewHolder(ViewGroup parent,
                                                   int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.search_result_one_item, parent, false);
        return new CollectionViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CollectionViewHolder holder, int position) {
        final UrlBean urlBean = serialList.get(position);
        // The release time is formatted as yyyyMMdd with no separators and joined to the title
        // with a hyphen, giving eight digits, a hyphen, then the title.
        String str = DateUtils.MSToDate(urlBean.getReleaseTime(), "yyyyMMdd");
        holder.tv_title.setText(str + "-" + urlBean.getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, SearchOneAdapter.class);
                // The launch intent carries only the MediaBean under "MediaBean"; which entry was
                // tapped travels in the delayed event.
                Intent intent = new Intent(mContext, PlayerActivity.class);
                intent.putExtra("MediaBean", mMediaBean);
                mContext.startActivity(intent);
                // Runs 1000 ms after startActivity returns, on the handler SWToast exposes, using
                // the urlBean captured when this row was bound.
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
       // Shows at most three rows: 2 entries give 2, 3 give 3 and 10 give 3, so entries past index
       // 2 are never bound.
       return (serialList.size() <= 3) ? serialList.size() : 3;
    }

    /**
     * Holds the single title view of a search_result_one_item row, found once per inflation.
     */
    public class CollectionViewHolder extends RecyclerView.ViewHolder {

        // 文本title
        TextView tv_title;

        public CollectionViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }

    /**
     * EventBus 的发送消息的方法
     *
     * @param what
     */
    private void postEventBus(int what) {
        // The event wraps a fresh Intent with extras "mediabean" and "serial" plus action 1; the
        // key differs in case from the launch intent's "MediaBean".
        BusContent content = new BusContent();
        Intent intent = new Intent();
        intent.putExtra("mediabean", mMediaBean).putExtra("serial", what);
        content.intent = intent;
        content.action = 1;
        EventBus.getDefault().post(content);
    }
}
