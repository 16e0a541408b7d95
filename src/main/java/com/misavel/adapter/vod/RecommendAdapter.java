/*
 * Shows a grid of recommended media in which a tile click plays that media at once by posting
 * RrefreshPlayerEvent, with no further lookup. spanCount, 2 by default, sets the tile size and
 * decides whether a portrait image or a landscape thumbnail is loaded. setData replaces the whole
 * list, and every item is shown.
 */
package com.misavel.adapter.vod;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.jalnotor.sdk.media.MediaBean;
import com.misavel.R;
import com.misavel.base.eventbus.RrefreshPlayerEvent;
import com.misavel.utils.CornerMarkerUtil;
import com.misavel.utils.ImageLoaderUtils;
import com.misavel.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RecommendAdapter extends RecyclerView.Adapter<RecommendAdapter.RecommendViewHolder> {

    private Context mContext;
    private List<MediaBean> list = new ArrayList<>();
    /**
     * Divides the screen width in binding, so it must not be 0.
     */
    private int spanCount = 2;

    public RecommendAdapter(Context context) {
        this.mContext = context;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    @Override
    public RecommendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.vod_recommend_item, parent, false);
        return new RecommendViewHolder(itemView);
    }

    /**
     * The list must not be null: ArrayList.addAll throws NullPointerException on null, after the
     * old items have already been cleared.
     */
    public void setData(List<MediaBean> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecommendViewHolder holder, int position) {
        final MediaBean mediaBean = list.get(position);

        // On a 1080 px screen with the default spanCount 2 this gives 540 × 303 tiles (540 × 9 /
        // 16 rounded down); with 3 it gives 360 × 480.
        int itemWidth = ScreenUtils.getScreenWidth(mContext) / spanCount;
        int itemHeight = spanCount > 2 ? (itemWidth * 4 / 3) : (itemWidth * 9 / 16);

        if (mediaBean != null) {
            holder.iv_icon.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, itemHeight));
            // Only spanCount 3 (portrait image) and 2 (landscape thumbnail) load a picture; any
            // other value leaves the image view unloaded.
            if (spanCount == 3) {
                ImageLoaderUtils.getInstance().displayPort(holder.iv_icon, mediaBean.getImage());
            } else if (spanCount == 2) {
                ImageLoaderUtils.getInstance().displayLand(holder.iv_icon, mediaBean.getThumbnail());
            }

            // The marker shows for 1080p or paid media, and its picture comes from consume type,
            // pay flag, 1080p flag and price.
            if (mediaBean.getIs1080p() == 1 || mediaBean.getIsPay() == 1) {
                holder.iv_icon_right.setVisibility(View.VISIBLE);
            } else {
                holder.iv_icon_right.setVisibility(View.GONE);
            }

            // 设置收费、1080等角标
            holder.iv_icon_right.setImageResource(CornerMarkerUtil.getCornerMarkerImageResourceId(mediaBean.getConsumeType(), mediaBean.getIsPay(), mediaBean.getIs1080p(), mediaBean.getPrice()));

            holder.tv_title.setText(mediaBean.getTitle());

            // The listener captures the bound media, so the event carries the item that was shown.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, RecommendAdapter.class);
                    //播放

                    EventBus.getDefault().post(new RrefreshPlayerEvent(mediaBean));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Unlike the other recommendation adapter, this one does not cap the item count.
        return list.size();
    }

    public class RecommendViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_icon;
        private ImageView iv_icon_right;
        private TextView tv_score;
        private TextView tv_title;
        private View bottomCover;

        public RecommendViewHolder(View itemView) {
            super(itemView);

            iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            iv_icon_right = (ImageView) itemView.findViewById(R.id.iv_icon_right);
            tv_score = (TextView) itemView.findViewById(R.id.tv_score);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            bottomCover = itemView.findViewById(R.id.fl_cover_alpha);
        }
    }
}
