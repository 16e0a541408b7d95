/*
 * Shows variety episodes as thumbnail-and-title cards, four across, and marks the current serial
 * and any downloaded one. setData stores the full serial list, reads the UrlBean list from the
 * DetailManager provider again, and stores the downloaded serials. Bind takes the row's serial
 * from the full list when online or from the downloaded list when offline, then looks up the
 * UrlBean with that serial for the thumbnail and title. notifyDataSetChanged(int) moves the
 * highlight. A click reports the position to the listener if one is set and always posts a
 * SwitchVarietySerialEvent for the row's serial.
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

import com.base.download.DownUtil;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.UrlBean;
import com.misavel.R;
import com.misavel.event.SwitchVarietySerialEvent;
import com.misavel.player.media.DetailManager;
import com.misavel.player.media.DetailUtil;
import com.misavel.utils.DisplayUtil;
import com.misavel.utils.ImageLoaderUtils;
import com.misavel.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 综艺长视频适配器
 *
 */
public class PopupTvVeritySerialAdapter extends RecyclerView.Adapter<PopupTvVeritySerialAdapter.MyViewHolder> {

    /**
     * Position i takes its serial from mSerialsList, or from mFinishSerials when offline. The
     * thumbnail and title come from the entry of mUrlBeanList with that serial.
     */
    private List<Integer> mSerialsList = new ArrayList<>();
    private List<UrlBean> mUrlBeanList = new ArrayList<>();
    private MediaBean mMediaBean;
    /**
     * Current serial. Only notifyDataSetChanged(int) sets it, so a click does not move the
     * highlight by itself.
     */
    private int mSerial;
    private Context mContext;
    /**
     * Cards per row, used only in the width calculation.
     */
    private static final int COUNT = 4;
    private OnSerialClickListener listener;
    private RecyclerView mRecyclerView;
    /**
     * Downloaded serials. They supply the rows when offline and decide the local flag.
     */
    private List<Integer> mFinishSerials = new ArrayList<>();

    public PopupTvVeritySerialAdapter(Context context, RecyclerView recyclerView) {
        mContext = context;
        mRecyclerView = recyclerView;
    }

    public void notifyDataSetChanged(int serial) {
        mSerial = serial;
        notifyDataSetChanged();
    }

    /**
     * A null serial list leaves both the serials and the UrlBean list unchanged. A null download
     * list keeps the earlier downloads.
     */
    public void setData(List<Integer> serialsList, List<Integer> finishSerialsList) {
        if (serialsList != null) {
            this.mSerialsList.clear();
            this.mSerialsList.addAll(serialsList);
            List<UrlBean> list = DetailUtil.getUrlBean(DetailManager.getInstance().getDetailProvider(), -1);
            mUrlBeanList.clear();
            mUrlBeanList.addAll(list);
        }
        if (finishSerialsList != null) {
            this.mFinishSerials.clear();
            this.mFinishSerials.addAll(finishSerialsList);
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
        if (mSerialsList != null && position < mSerialsList.size()
                && (DownUtil.isNetworkAvailable(mContext) || position < mFinishSerials.size())) {
            final int serial;
            if (!DownUtil.isNetworkAvailable(mContext)) {
                // When offline, position indexes the download list. Rows past its end are hidden
                // below.
                serial = mFinishSerials.get(position);
            } else {
                serial = mSerialsList.get(position);
            }
            // Binding needs mUrlBeanList to hold at least as many entries as mSerialsList. The
            // thumbnail and title are those of the row's serial, which offline is not the serial
            // at this position of the full list.
            UrlBean bean = mUrlBeanList.get(position);
            // Linear search by serial. If no entry matches, the bean at this position is kept.
            for (int i = 0; i < mUrlBeanList.size(); i++) {
                if (mUrlBeanList.get(i).getSerial() == serial) {
                    bean = mUrlBeanList.get(i);
                    break;
                }
            }
            ImageLoaderUtils.getInstance().display(holder.ivThumbnail, bean.getThumbnail());
            holder.tvTitle.setSelected(serial == mSerial ? true : false);
            holder.tvLocalFlag.setVisibility(View.GONE);
            // The flag ends up visible only if this serial is in the downloaded list.
            for (int i = 0; i < mFinishSerials.size(); i++) {
                if (mFinishSerials.get(i) == serial){
                    holder.tvLocalFlag.setVisibility(View.VISIBLE);
                    break;
                }else {
                    holder.tvLocalFlag.setVisibility(View.GONE);
                }
            }
            if (mSerial == serial) {
                holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.color_theme));
                holder.tvTitle.setText(bean.getTitle());
            } else {
                holder.tvTitle.setTextColor(Color.WHITE);
                holder.tvTitle.setText(bean.getTitle());
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, PopupTvVeritySerialAdapter.class);

                    if (listener != null) {
                        listener.onSerialClick(position);
                    }
                    // Posted even when no listener is set. It carries the serial, so it names the
                    // clicked episode whether the row came from the full list or the download
                    // list.
                    EventBus.getDefault().post(new SwitchVarietySerialEvent(serial));
                }
            });

            // Ten dp of margin on each side of a card. The same value is subtracted per card in
            // getItemWidth.
            int spacing = DisplayUtil.dip2px(mContext, 10);
            int width = getItemWidth(spacing);
            LinearLayout.LayoutParams params = new LinearLayout
                    .LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(spacing, 0, spacing, 0);
            holder.itemView.setLayoutParams(params);
            holder.itemView.setVisibility(View.VISIBLE);
        } else {
            holder.itemView.setVisibility(View.GONE);
        }
    }

    /**
     * Reports the full list size even when offline. Rows past the downloaded list then bind as
     * hidden.
     */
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
     * Width of one card: screen width minus parent and RecyclerView padding, the RecyclerView's
     * side margins, three dividers, and two spacings per card, divided by four.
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
        // Example: screen 1080, divider 2, spacing 30 and no paddings or margins gives (1080 - 6 -
        // 240) / 4 = 208.
        return (mScreenWidth - left1 - right1 - left2 - right2 - marginLeft - marginRight - decorationWidth * (COUNT - 1) - spacing * 2 * COUNT) / COUNT;
    }

}
