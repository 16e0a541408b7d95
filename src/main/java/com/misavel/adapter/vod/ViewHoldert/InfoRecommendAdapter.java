/*
 * Shows up to six media entries as rows with an image, title and release date, and turns a tap on
 * a row into a RrefreshPlayerEvent on the default EventBus. setData copies the caller's list into
 * the adapter's own list and redraws. getItemCount caps what RecyclerView asks for, so
 * onBindViewHolder only reads the first six entries. Each MyViewHolder looks up its views once
 * when created, and binding fills them from the bean at that position.
 */
package com.misavel.adapter.vod.ViewHoldert;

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
import com.misavel.utils.DateUtils;
import com.misavel.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class InfoRecommendAdapter extends RecyclerView.Adapter<InfoRecommendAdapter.MyViewHolder> {
    private Context mContext;
    /**
     * Owned by the adapter and never replaced; setData only clears and refills it.
     */
    private List<MediaBean> mediaBeanList = new ArrayList<>();

    public InfoRecommendAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * A null list is ignored and the previous rows stay, while an empty list clears every row.
     */
    public void setData(List<MediaBean> beanList) {
        if (beanList != null) {
            mediaBeanList.clear();
            mediaBeanList.addAll(beanList);
            notifyDataSetChanged();
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null root, so no parent is attached at inflation time and RecyclerView
        // adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vod_info_recommend_item,
                null);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final MediaBean mediaBean = mediaBeanList.get(position);
        // Only the first URL supplies the release date. A null or empty URL list clears the date
        // text.
        ArrayList<UrlBean> urls = mediaBean != null ? mediaBean.getUrls() : null;
        UrlBean urlBean = null;
        if (urls!=null && !urls.isEmpty()){
            urlBean = urls.get(0);
        }
        // A null entry leaves the recycled row showing whatever it was last bound to, including
        // its old click listener.
        if (mediaBean != null) {
            ImageLoaderUtils.getInstance().displayLand(holder.ivIcon, mediaBean.getImage());
            holder.tvTitle.setText(mediaBean.getTitle());
            if (urlBean != null) {
                holder.tvDate.setText(DateUtils.MSToDate(urlBean.getReleaseTime(), "yyyy-MM-dd"));
            } else {
                holder.tvDate.setText("");
            }
            // The listener captures this row's bean, so a tap posts the bean that was bound rather
            // than looking one up by position later.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, InfoRecommendAdapter.class);
                    EventBus.getDefault().post(new RrefreshPlayerEvent(mediaBean));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Caps the row count at six: ten beans give 6 rows, and four beans give 4.
        return mediaBeanList.size() <= 6 ? mediaBeanList.size() : 6;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public MyViewHolder(View itemView) {
            super(itemView);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvDate = (TextView) itemView.findViewById(R.id.tv_date);
            tvLength = (TextView) itemView.findViewById(R.id.tv_length);
        }

        private ImageView ivIcon;
        private TextView tvTitle;
        private TextView tvDate;
        private TextView tvLength;
    }
}
