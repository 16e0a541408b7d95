/*
 * Shows a fixed set of 20 tiles for picking channels to view together and allows at most four to
 * be selected at once. Selection is kept in a SparseBooleanArray keyed by adapter position. A tap
 * restyles the tapped holder directly, and binding restyles from the same map when rows are
 * recycled. After each accepted toggle, the listener receives the position and the new selection
 * count.
 */
package com.misavel.adapter.live;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.misavel.R;
import com.misavel.listener.RecyclerViewItemPosClickListener;
import com.misavel.utils.SWToast;

public class MultipleScreensAdapter extends RecyclerView.Adapter<MultipleScreensAdapter.MultipleScreensHolder> {

    private Context mContext;
    private RecyclerViewItemPosClickListener.OnRecyclerViewItemPosClickListener mRecyclerViewItemPosClickListener;
    /**
     * Only true values are stored and deselected keys are deleted, so size() is the number of
     * selected tiles.
     */
    private SparseBooleanArray selectionMap;

    public MultipleScreensAdapter(Context context) {
        mContext = context;
        selectionMap = new SparseBooleanArray();
    }

    @Override
    public MultipleScreensHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.multiple_screens_item
                ,parent,false);
        return new MultipleScreensHolder(view);
    }

    public void setmRecyclerViewItemPosClickListener(RecyclerViewItemPosClickListener.OnRecyclerViewItemPosClickListener mRecyclerViewItemPosClickListener) {
        this.mRecyclerViewItemPosClickListener = mRecyclerViewItemPosClickListener;
    }

    @Override
    public void onBindViewHolder(final MultipleScreensHolder holder, final int position) {
        //设置点击事件
        holder.rl_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, MultipleScreensAdapter.class);

                //已选中则取消，否则最多选中4个
                if (selectionMap.get(position)) {
                    // Deselect: the plain background and unchecked box are restored, and the key
                    // is removed so the count drops.
                    holder.rl_bg.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.live_play_select_fullscreen));
                    holder.toggle_bt.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.check_false));
                    selectionMap.delete(position);
                }
                else {
                    // Cap check: with four tiles selected, a fifth tap only shows a toast and
                    // returns before the listener call, so the reported count never goes above 4.
                    if (selectionMap.size() >= 4) {
                        SWToast.getToast().toast(R.string.error_add_live_chanel,true);
                        return;
                    }
                    holder.rl_bg.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.live_play_select_fullscreen_true));
                    holder.toggle_bt.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.check_true));
                    selectionMap.put(position, true);
                }
                if (mRecyclerViewItemPosClickListener != null) {
                    // The view is passed as null and the third argument is the count after the
                    // change; for example, selecting a second tile reports 2.
                    mRecyclerViewItemPosClickListener.onItemClick(null,position,selectionMap.size());
                }
            }
        });

        //设置默认样式
        if (selectionMap.get(position)) {
            // Binding restores styling from the map, because the click handler only changes the
            // holder it was bound with and holders are reused for other positions.
            holder.rl_bg.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.live_play_select_fullscreen_true));
            holder.toggle_bt.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.check_true));
        }
        else {
            holder.rl_bg.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.live_play_select_fullscreen));
            holder.toggle_bt.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.check_false));
        }
    }

    @Override
    public int getItemCount() {
        // The row count is fixed at 20 and does not depend on any data.
        return 20;
    }

    public class MultipleScreensHolder extends RecyclerView.ViewHolder {
        private ImageView iv_icon;
        private TextView tv_title;
        private ToggleButton toggle_bt;
        private RelativeLayout rl_bg;

        public MultipleScreensHolder(View itemView) {
            super(itemView);
            iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            toggle_bt = (ToggleButton) itemView.findViewById(R.id.toggle_bt);
            rl_bg = (RelativeLayout) itemView.findViewById(R.id.rl_bg);
        }
    }
}
