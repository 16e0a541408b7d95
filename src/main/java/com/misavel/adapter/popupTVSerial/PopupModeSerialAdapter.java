/*
 * Lists the media items of one mode as thumbnail cards, four across, and highlights the one whose
 * id equals the current media id. There is no setData: notifyDataSetChanged(String) records the
 * current id and also reloads the list from the ModeDetailManager singleton, so it must run before
 * the first bind. A click passes the bean and position to the optional listener. It then always
 * posts a SwitchVarietySerialEvent carrying the clicked item's id on the default EventBus.
 */
package com.misavel.adapter.popupTVSerial;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.jalnotor.sdk.media.MediaBean;
import com.misavel.R;
import com.misavel.event.SwitchVarietySerialEvent;
import com.misavel.player.media.ModeDetailManager;
import com.misavel.utils.DisplayUtil;
import com.misavel.utils.ImageLoaderUtils;
import com.misavel.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PopupModeSerialAdapter extends RecyclerView.Adapter<PopupModeSerialAdapter.MyViewHolder> {

    /**
     * Copy of the mode's drama list taken on each notifyDataSetChanged(String). Its size is the
     * item count.
     */
    private List<MediaBean> mMediaBeanList = new ArrayList<>();
    /**
     * Id of the current item. It stays null until notifyDataSetChanged(String) runs, and bind
     * calls equals on it.
     */
    private String mMediaId;
    private Context mContext;
    private OnSerialClickListener listener;
    private RecyclerView mRecyclerView;


    public PopupModeSerialAdapter(Context context, RecyclerView recyclerView) {
        mContext = context;
        mRecyclerView = recyclerView;
    }

    public void notifyDataSetChanged(String mediaId) {
        mMediaId = mediaId;
        // When the manager returns null, the previous list is kept and only the highlighted id
        // changes.
        List<MediaBean> modeDramaList = ModeDetailManager.getmInstance().getModeDramaList();
        if (modeDramaList != null) {
            mMediaBeanList.clear();
            mMediaBeanList.addAll(modeDramaList);
        }
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.player_item_verity_serial, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        if (mMediaBeanList != null && position < mMediaBeanList.size()) {
            final MediaBean mediaBean = mMediaBeanList.get(position);
            ImageLoaderUtils.getInstance().display(holder.ivThumbnail, mediaBean.getThumbnail());
            holder.tvTitle.setText(mediaBean.getTitle());
            String id = mediaBean.getId();
            // The highlight follows an id match, not a position, so the marked card stays correct
            // if the list order changes.
            if (mMediaId.equals(id)) {
                holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.color_theme));
            } else {
                holder.tvTitle.setTextColor(Color.WHITE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, PopupModeSerialAdapter.class);

                    if (listener != null) {
                        listener.onSerialClick(mediaBean, position);
                    }
                    // Posted whether or not a listener is set. The event is built with -1 and then
                    // receives the clicked item's id through mediaId.
                    SwitchVarietySerialEvent event = new SwitchVarietySerialEvent(-1);
                    event.mediaId = mediaBean.getId();
                    EventBus.getDefault().post(event);
                }
            });

            int spacing = DisplayUtil.dip2px(mContext, 10);
            int width = getItemWidth(spacing);
            LinearLayout.LayoutParams params = new LinearLayout
                    .LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(spacing, 0, spacing, 0);
            holder.itemView.setLayoutParams(params);
            holder.itemView.setVisibility(View.VISIBLE);
        } else if (mMediaBeanList != null && position > mMediaBeanList.size() - 1) {
            holder.itemView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        //每行显示4个item
        return mMediaBeanList == null ? 0 : mMediaBeanList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle;
        public ImageView ivThumbnail;
        public TextView tvLocalFlag;

        public MyViewHolder(View itemView) {
            super(itemView);
            ivThumbnail = (ImageView) itemView.findViewById(R.id.iv_image);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_text);
            tvLocalFlag = (TextView) itemView.findViewById(R.id.local_media);
        }
    }

    public void setOnSerialClickListener(OnSerialClickListener listener) {
        this.listener = listener;
    }

    public interface OnSerialClickListener {
        void onSerialClick(MediaBean mediaBean, int position);
    }

    /**
     * Same width rule as the other four-across adapters: screen width minus paddings, margins,
     * three dividers and two spacings per card, divided by four.
     */
    private int getItemWidth(int spacing) {
        int decorationWidth = mContext.getResources().getDrawable(R.drawable.shape_divider).getIntrinsicWidth();
        ViewGroup parent = (ViewGroup) mRecyclerView.getParent();
        int left1 = parent.getPaddingLeft();
        int right1 = parent.getPaddingRight();
        int left2 = mRecyclerView.getPaddingLeft();
        int right2 = mRecyclerView.getPaddingRight();
        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) mRecyclerView.getLayoutParams();
        int marginLeft = p.leftMargin;
        int marginRight = p.rightMargin;
        int count = 4;
        int mScreenWidth = ScreenUtils.getScreenWidth(mContext);
        // Example: screen 720, one divider of 2 pixels, spacing 20 and no paddings gives (720 - 6
        // - 160) / 4 = 554 / 4 = 138.
        return (mScreenWidth - left1 - right1 - left2 - right2 - marginLeft - marginRight - decorationWidth * (count - 1) - spacing * 2 * count) / count;
    }

}
