/*
 * Shows a grid of episode-number cells. Downloaded episodes get a local flag, and the current
 * episode gets the theme color and selected state. setData fills the full episode list and the
 * downloaded list. With the network available, row i shows mSerialsList[i]; without it, row i
 * shows mFinishSerials[i], and rows beyond the list in use are hidden. getItemCount pads the row
 * count up to a multiple of 24, and the padding rows bind as hidden cells. A click informs the
 * listener and posts a SwitchSerialEvent with need2Play false on the default EventBus.
 */
package com.misavel.adapter.popupTVSerial;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.download.DownUtil;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.misavel.R;
import com.misavel.event.SwitchSerialEvent;
import com.misavel.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 剧集-长视频选集
 */
public class PopupTvSerialAdapter extends RecyclerView.Adapter<PopupTvSerialAdapter.MyViewHolder> {

    /**
     * Full episode list. It gives the real row count before padding.
     */
    private List<Integer> mSerialsList = new ArrayList<>();
    /**
     * Downloaded episode numbers. They supply the rows when offline and decide the local flag.
     */
    private List<Integer> mFinishSerials = new ArrayList<>();
    private Context mContext;
    //条目总数补齐为此数的倍数
    private static final int COUNT = 24;
    private OnSerialClickListener listener;
    private RecyclerView mRecyclerView;
    /**
     * Current episode number. Only notifyDataSetChanged(int) sets it.
     */
    private int mSerial;

    public PopupTvSerialAdapter(Context context, RecyclerView recyclerView) {
        mContext = context;
        mRecyclerView = recyclerView;
    }

    /**
     * 初始化或切换剧集数据
     * @param serial
     */
    public void notifyDataSetChanged(int serial) {
        // Only the highlight changes here. Neither list is touched.
        mSerial = serial;
        notifyDataSetChanged();
    }

    /**
     * 剧集数据
     * @param serialsList
     */
    public void setData(List<Integer> serialsList, List<Integer> finishSerialsList) {
        // Each list is replaced on its own. Passing null for one keeps that list's earlier
        // content.
        if (serialsList != null) {
            this.mSerialsList.clear();
            this.mSerialsList.addAll(serialsList);
        }
        if (finishSerialsList != null) {
            this.mFinishSerials.clear();
            this.mFinishSerials.addAll(finishSerialsList);
        }
        notifyDataSetChanged();
    }

    @Override
    public PopupTvSerialAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.player_item_serial, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PopupTvSerialAdapter.MyViewHolder holder, final int position) {
        // A row is shown only inside the full list and, when offline, also inside the downloaded
        // list. Example: 10 episodes, 3 downloaded and offline gives rows 0 to 2 showing
        // downloaded episodes and rows 3 to 23 hidden.
        if (mSerialsList != null && position < mSerialsList.size()
                && (DownUtil.isNetworkAvailable(mContext) || position < mFinishSerials.size())) {
            final int serial;
            // When offline, position indexes the downloaded list. Rows past its end are hidden
            // below.
            if (!DownUtil.isNetworkAvailable(mContext)) {
                serial = mFinishSerials.get(position);
            } else {
                serial = mSerialsList.get(position);
            }
            holder.tvSerial.setSelected(serial == mSerial ? true : false);
            holder.tvLocalFlag.setVisibility(View.GONE);
            // Linear scan. The flag ends up visible only if this serial appears in the downloaded
            // list.
            for (int i = 0; i < mFinishSerials.size(); i++) {
                if (mFinishSerials.get(i) == serial) {
                    holder.tvLocalFlag.setVisibility(View.VISIBLE);
                    break;
                } else {
                    holder.tvLocalFlag.setVisibility(View.GONE);
                }
            }
            if (mSerial == serial) {
                holder.tvSerial.setTextColor(mContext.getResources().getColor(R.color.color_theme));
                holder.tvSerial.setText(String.valueOf(serial));
            } else {
                holder.tvSerial.setTextColor(Color.WHITE);
                // 重新加载一次背景
                holder.tvSerial.setBackgroundResource(R.drawable.selector_serial_bg);
                holder.tvSerial.setText(String.valueOf(serial));
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, PopupTvSerialAdapter.class);

                    if (listener != null) {
                        // Receives the row index, which when offline indexes the downloaded list
                        // rather than the full list.
                        listener.onSerialClick(position);
                    }
                    // The event carries the episode number, not the row index, so it names the
                    // same episode online or offline.
                    SwitchSerialEvent event = new SwitchSerialEvent(serial);
                    event.need2Play = false;
                    EventBus.getDefault().post(event);
                }
            });

            holder.itemView.setVisibility(View.VISIBLE);
        } else {
            holder.itemView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        if (mSerialsList == null) {
            return 0;
        }
        // Example: 30 episodes gives remainder 6, so 30 + 24 - 6 = 48 rows. 48 stays 48. Any count
        // up to 24, including 0, gives 24.
        int count = mSerialsList.size();
        int remainder = mSerialsList.size() % COUNT;
        if (count > COUNT) {
            if (remainder != 0) {
                return (count + COUNT - remainder);
            } else {
                return count;
            }
        }
        return COUNT;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView tvSerial;
        public TextView tvLocalFlag;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvSerial = itemView.findViewById(R.id.text);
            tvLocalFlag = itemView.findViewById(R.id.local_media);
        }
    }

    public void setOnSerialClickListener(OnSerialClickListener listener) {
        this.listener = listener;
    }

    public interface OnSerialClickListener {
        void onSerialClick(int position);
    }

    /**
     * Twelve-column width: screen width minus paddings, margins, eleven dividers and eleven
     * spacings between cells, divided by 12. Unlike the four-card adapters, no spacing is taken at
     * the outer edges.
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
        int count = 12;
        int mScreenWidth = ScreenUtils.getScreenWidth(mContext);
        return (mScreenWidth - left1 - right1 - left2 - right2 - marginLeft - marginRight - decorationWidth * (count - 1) - spacing * (count - 1)) / count;
    }

}
