/*
 * Shows programs as cells with a cover, title and score, and opens PlayerActivity with the tapped
 * program when its cover is clicked. setData filters the given list and copies it into this
 * adapter's own list, and binding reads only from that copy.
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

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.jalnotor.sdk.media.MediaBean;
import com.misavel.R;
import com.misavel.activity.vod.PlayerActivity;
import com.misavel.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StarPageProgramAdapter extends RecyclerView.Adapter<StarPageProgramAdapter.MyViewHolder> {

    private Context context;
    private List<MediaBean> mediaBeanList = new ArrayList<>();

    public StarPageProgramAdapter(Context context) {
        this.context = context;
    }

    /**
     * Items whose meta is 0 are removed from the caller's list itself, not just from this
     * adapter's copy; with StarPageAdapter this also shrinks its shared mediaBeanList. A null list
     * empties the grid.
     */
    public void setData(List<MediaBean> list) {
        if (list != null) {
            // Removal goes through the iterator because removing from the list inside a for-each
            // loop would throw ConcurrentModificationException.
            Iterator<MediaBean> iterator = list.iterator();
            while (iterator.hasNext()) {
                if(iterator.next().getMeta() == 0){
                    iterator.remove();
                }
            }
            mediaBeanList.clear();
            mediaBeanList.addAll(list);
        }else{
            mediaBeanList.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_star_page_program, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final MediaBean mediaBean = mediaBeanList.get(position);
        ImageLoaderUtils.getInstance().display(holder.ivCover, mediaBean.getImage());
        holder.tvTitle.setText(mediaBean.getTitle());
        holder.tvScore.setText(String.valueOf(mediaBean.getFormatScore()));

        // Only the cover is clickable, and the listener captures the bean bound at this position.
        holder.ivCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, StarPageProgramAdapter.class);
                Intent intent = new Intent(context, PlayerActivity.class);
                intent.putExtra("MediaBean" , mediaBean);
                // NEW_TASK lets startActivity succeed when context is not an Activity, such as an
                // application context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mediaBeanList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivCover;
        private TextView tvTitle;
        private TextView tvScore;

        public MyViewHolder(View itemView) {
            super(itemView);
            ivCover = (ImageView) itemView.findViewById(R.id.iv_cover);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvScore = (TextView) itemView.findViewById(R.id.tv_score);
        }
    }
}
