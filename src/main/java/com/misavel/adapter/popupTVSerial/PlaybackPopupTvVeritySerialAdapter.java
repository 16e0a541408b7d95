/*
 * Fills a RecyclerView with thumbnail-and-title cards, one per serial number, for a playback
 * popup, and marks the current serial with the theme color. setData copies the serial list and
 * reads the matching DetailBean list from the PlaybackDetailManager provider, so card i pairs
 * mSerialsList[i] with mUrlBeanList[i] by index. notifyDataSetChanged(int) records the current
 * serial and rebinds every card. Each card is square, sized so that four fit across the screen
 * after the paddings and margins of the RecyclerView and its parent are taken out. A click reports
 * the position to the registered listener and then moves the highlight to that card.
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
import com.jalnotor.sdk.playback.DetailBean;
import com.jalnotor.sdk.playback.RecordBean;
import com.misavel.R;
import com.misavel.player.playback.util.PlaybackDetailManager;
import com.misavel.player.playback.util.PlaybackDetailUtil;
import com.misavel.utils.DisplayUtil;
import com.misavel.utils.ImageLoaderUtils;
import com.misavel.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 综艺长视频适配器
 *
 */
public class PlaybackPopupTvVeritySerialAdapter extends RecyclerView.Adapter<PlaybackPopupTvVeritySerialAdapter.MyViewHolder> {

    /**
     * Serial numbers in display order. Its size is the item count.
     */
    private List<Integer> mSerialsList = new ArrayList<>();
    /**
     * Refreshed together with mSerialsList in setData. Bind reads it at the same index, so it must
     * hold at least as many entries as mSerialsList.
     */
    private List<DetailBean> mUrlBeanList = new ArrayList<>();
    private RecordBean mMediaBean;
    /**
     * Serial treated as current. Each row's serial is compared with it to choose the selected
     * state and text color.
     */
    private int mSerial;
    private Context mContext;
    /**
     * Cards per row, used only by the width calculation.
     */
    private static final int COUNT = 4;
    private OnSerialClickListener listener;
    /**
     * Kept so the card width can be derived from this view's padding and margins and from its
     * parent's padding.
     */
    private RecyclerView mRecyclerView;

    public PlaybackPopupTvVeritySerialAdapter(Context context, RecyclerView recyclerView) {
        mContext = context;
        mRecyclerView = recyclerView;
    }

    /**
     * Changes only the highlight. Both lists stay as they are.
     */
    public void notifyDataSetChanged(int serial) {
        mSerial = serial;
        notifyDataSetChanged();
    }

    /**
     * A null list keeps the old data but still rebinds. The detail list is read again from the
     * provider only when serialsList is non-null.
     */
    public void setData(List<Integer> serialsList) {
        if (serialsList != null) {
            this.mSerialsList.clear();
            this.mSerialsList.addAll(serialsList);
            List<DetailBean> list = PlaybackDetailUtil.getUrlBean(PlaybackDetailManager.getInstance().getDetailProvider());
            mUrlBeanList.clear();
            mUrlBeanList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflated with no parent, so the root layout params in the XML are not applied. Bind
        // replaces them with explicit LinearLayout params.
        View view = inflater.inflate(R.layout.player_item_verity_serial, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        if (mSerialsList != null && position < mSerialsList.size()) {
            final DetailBean bean = mUrlBeanList.get(position);
            ImageLoaderUtils.getInstance().display(holder.ivThumbnail, bean.getImageUrl());
            int serial = mSerialsList.get(position);
            holder.tvTitle.setSelected(serial == mSerial ? true : false);
            holder.tvLocalFlag.setVisibility(View.GONE);
            if (mSerial == serial) {
                holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.color_theme));
                holder.tvTitle.setText(bean.getTitle());
            } else {
                holder.tvTitle.setTextColor(Color.WHITE);
                holder.tvTitle.setText(bean.getTitle());
            }
            // The click does nothing beyond the CrashTrail record unless a listener is set. When
            // one is set, it gets the row position and the highlight then moves to this row's
            // serial.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, PlaybackPopupTvVeritySerialAdapter.class);

                    if (listener != null) {
                        listener.onSerialClick(position);
                        notifyDataSetChanged(mSerialsList.get(position));
                    }
                }
            });

            // Ten dp of margin on each side of a card. The same value goes into getItemWidth so
            // that four cards and their margins fill one row.
            int spacing = DisplayUtil.dip2px(mContext, 10);
            int width = getItemWidth(spacing);
            LinearLayout.LayoutParams params = new LinearLayout
                    .LayoutParams(width, width);
            params.setMargins(spacing, 0, spacing, 0);
            holder.itemView.setLayoutParams(params);
            holder.itemView.setVisibility(View.VISIBLE);
        } else if (mSerialsList != null && position > mSerialsList.size() - 1) {
            holder.itemView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        //每行显示4个item
        return mSerialsList == null ? 0 : mSerialsList.size();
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
        void onSerialClick(int position);
    }

    /**
     * Width of one card: the screen width minus the horizontal padding of the parent and of the
     * RecyclerView, the RecyclerView's side margins, three divider widths between four cards, and
     * a left and right margin per card, then divided by four.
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
        int mScreenWidth = ScreenUtils.getScreenWidth(mContext);
        // Example: screen 1080, all paddings and margins 0, divider 2, spacing 30 gives (1080 - 6
        // - 240) / 4 = 834 / 4 = 208, with integer division dropping the remainder.
        return (mScreenWidth - left1 - right1 - left2 - right2 - marginLeft - marginRight - decorationWidth * (COUNT - 1) - spacing * 2 * COUNT) / COUNT;
    }

}
