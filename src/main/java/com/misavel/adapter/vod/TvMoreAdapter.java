/*
 * Shows episode numbers as cells with the current one highlighted, and handles taps in one of two
 * modes chosen by setData. When DetailManager already holds a provider, the adapter is in player
 * mode: a tap posts a BusContent play request, moves the highlight and notifies VodPlayAdapter.
 * Without a provider, episodes are parsed from the media's own URLs, and a tap starts
 * PlayerActivity for that episode.
 */
package com.misavel.adapter.vod;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.jalnotor.sdk.media.MediaBean;
import com.misavel.R;
import com.misavel.activity.vod.PlayerActivity;
import com.misavel.base.eventbus.BusContent;
import com.misavel.player.media.DetailManager;
import com.misavel.player.media.DetailProvider;
import com.misavel.player.media.DetailUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TvMoreAdapter extends RecyclerView.Adapter<TvMoreAdapter.StarViewHolder> {
    private Context mContext;

    /**
     * Selected episode number, compared with the values in serialList rather than with positions.
     */
    private int serial;

    private List<Integer> serialList = new ArrayList<>();

    /**
     * Set by setData: true when a shared provider exists, false when the episodes came from the
     * media itself.
     */
    private boolean isFromPlayer = true;

    private MediaBean mediaBean;

    private VodPlayAdapter vodPlayAdapter;

    public TvMoreAdapter(Context context, VodPlayAdapter vodPlayAdapter) {
        this.mContext = context;
        this.vodPlayAdapter = vodPlayAdapter;
    }

    @Override
    public StarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tvmore_view_item, parent, false);
        StarViewHolder myViewHolder = new StarViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(StarViewHolder holder, final int position) {
        holder.tv_title.setText(String.valueOf(serialList.get(position)));

        if (serial == serialList.get(position)) {
            holder.tv_title.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.itemView.setBackgroundResource(R.drawable.tv_more_rectangle_selector_theme);
        } else {
            holder.itemView.setBackgroundResource(R.drawable.tv_more_rectangle_selector);
            holder.tv_title.setTextColor(mContext.getResources().getColor(R.color.black));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, TvMoreAdapter.class);
                // Player mode switches episodes through EventBus within the current screen; the
                // other mode opens a new player.
                if (isFromPlayer) {
                    postEventBus(serialList.get(position));
                    serial = serialList.get(position);
                    notifyDataSetChanged();
                    if (vodPlayAdapter != null) {
                        vodPlayAdapter.notifySerialClick(serial, VodPlayAdapter.TYPE_TV_MORE_ADAPTER);
                    }
                } else {
                    Intent intent = new Intent(mContext, PlayerActivity.class);
                    intent.putExtra("MediaBean", mediaBean);
                    // intValue unboxes the number, so the extra is stored as an int under
                    // "serial".
                    intent.putExtra("serial", serialList.get(position).intValue());
                    mContext.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return serialList.size();
    }

    public void setData(MediaBean mediabean, int serial) {
        this.mediaBean = mediabean;
        this.serial = serial;
        DetailProvider provider = DetailManager.getInstance().getDetailProvider();
        if (provider != null) {
            isFromPlayer = true;
            // If the shared provider has no serialList, the previous episodes stay displayed.
            if (provider.serialList != null) {
                serialList.clear();
                serialList.addAll(DetailManager.getInstance().getDetailProvider().serialList);
            }
        } else {
            isFromPlayer = false;
            provider = new DetailProvider();
            // Builds a temporary provider from the media's URLs and page count; only its
            // serialList is kept.
            DetailUtil.parseProvider(provider, mediabean.getUrls(), 0, mediabean.getPagecount());
            serialList.clear();
            serialList.addAll(provider.serialList);
        }
        notifyDataSetChanged();
    }

    /**
     * Builds the same play request as TvAnthologyAdapter, with extras "mediabean" and "serial" and
     * action 1.
     */
    private void postEventBus(int serial) {
        BusContent busContent = new BusContent();
        busContent.intent = new Intent().putExtra("mediabean", mediaBean).putExtra("serial", serial);
        busContent.action = 1;
        EventBus.getDefault().post(busContent);
    }


    public class StarViewHolder extends RecyclerView.ViewHolder {
        TextView tv_state, tv_title;

        public StarViewHolder(View itemView) {
            super(itemView);
            tv_state = (TextView) itemView.findViewById(R.id.tv_state);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }
}
