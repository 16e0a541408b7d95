/*
 * Lists download entries by title and, in modify mode, shows a toggle on each row for
 * multi-selection. Selection lives in mSparseBooleanArray, keyed by adapter position.
 * setmAllSelect fills or clears it, setModify clears it on every mode change, and each toggle
 * writes its own position back. setDownloadingData replaces the whole list and redraws.
 */
package com.misavel.adapter.personal;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.base.download.DlMedia;
import com.misavel.R;
import com.misavel.listener.RecyclerViewItemPosClickListener;

import java.util.ArrayList;
import java.util.List;

public class OfflineCacheAdapter extends RecyclerView.Adapter<OfflineCacheAdapter.OfflineCacheViewHolder> {
    /**
     * When true, the row toggles are visible. Only setModify changes it.
     */
    private boolean Mmodify = false;
    private Context mContext;
    /**
     * Maps row position to selected. Missing keys read as false, and unchecking deletes the key
     * rather than storing false.
     */
    private SparseBooleanArray mSparseBooleanArray;
    private RecyclerViewItemPosClickListener.OnRecyclerViewItemPosClickListener mRecyclerViewItemPosClickListener;
    private List<DlMedia> list=new ArrayList<DlMedia>();

    public OfflineCacheAdapter(Context mContext) {
        this.mContext = mContext;
        mSparseBooleanArray = new SparseBooleanArray();
    }
    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list show
     * only after the next call. A null argument throws from addAll. Existing selection keys are
     * left as they are.
     */
    public void setDownloadingData(List<DlMedia> list){
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }
    @Override
    public OfflineCacheViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.offline_cache_item, parent, false);
        return new OfflineCacheViewHolder(view);
    }

    public void setmRecyclerViewItemPosClickListener(RecyclerViewItemPosClickListener.OnRecyclerViewItemPosClickListener mRecyclerViewItemPosClickListener) {
        this.mRecyclerViewItemPosClickListener = mRecyclerViewItemPosClickListener;
    }

    /**
     * True marks every current index from 0 to size minus 1, and false drops all keys. Rows added
     * afterwards start unselected.
     */
    public void setmAllSelect(boolean title) {
        if(title){
            for(int i=0;i<list.size();i++){
                mSparseBooleanArray.put(i,true);
            }
        }else{
            mSparseBooleanArray.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final OfflineCacheViewHolder holder, final int position) {
        holder.tv_title.setText(list.get(position).title);
        holder.toggle_bt.setVisibility(Mmodify ? View.VISIBLE : View.GONE);
        holder.toggle_bt.setBackgroundDrawable(mSparseBooleanArray.get(position) ? mContext.getResources().getDrawable(R.drawable.check_true) : mContext.getResources().getDrawable(R.drawable.check_false));
        // Removing the listener first keeps setChecked from firing the callback of the holder's
        // previous binding. That callback captured another position and would write this row's
        // state under it.
        holder.toggle_bt.setOnCheckedChangeListener(null);
        holder.toggle_bt.setChecked(mSparseBooleanArray.get(position));
        // The listener captures the bind-time position. The background drawable shows
        // selection; the button's checked state is set from mSparseBooleanArray before it.
        holder.toggle_bt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    mSparseBooleanArray.put(position, true);
                } else {
                    mSparseBooleanArray.delete(position);
                }
                holder.toggle_bt.setBackgroundDrawable(b ? mContext.getResources().getDrawable(R.drawable.check_true) : mContext.getResources().getDrawable(R.drawable.check_false));
            }
        });

    }

    /**
     * Entering or leaving modify mode always discards the current selection, then redraws so the
     * toggles appear or hide.
     */
    public void setModify(boolean modify) {
        if (mSparseBooleanArray != null) {
            mSparseBooleanArray.clear();
        }
        Mmodify = modify;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public class OfflineCacheViewHolder extends RecyclerView.ViewHolder {
        private ToggleButton toggle_bt;
        private ImageView iv_icon;
        private TextView tv_title;
        private TextView tv_size;

        public OfflineCacheViewHolder(View itemView) {
            super(itemView);
            toggle_bt = (ToggleButton) itemView.findViewById(R.id.toggle_bt);
            iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_size = (TextView) itemView.findViewById(R.id.tv_size);
        }

        /**
         * Shows the toggle only in modify mode, and there resets its background to the unchecked
         * drawable.
         */
        public void bindData(String s, boolean modify) {

            toggle_bt.setVisibility(modify ? View.VISIBLE : View.GONE);
            if (modify) {
                toggle_bt.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.check_false));
            }
        }
    }

    /**
     * Holds the same views as OfflineCacheViewHolder. This adapter's onCreateViewHolder creates
     * only OfflineCacheViewHolder.
     */
    public class DownloadedViewHolder extends RecyclerView.ViewHolder {
        private ToggleButton toggle_bt;
        private ImageView iv_icon;
        private TextView tv_title;
        private TextView tv_size;

        public DownloadedViewHolder(View itemView) {
            super(itemView);
            toggle_bt = (ToggleButton) itemView.findViewById(R.id.toggle_bt);
            iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_size = (TextView) itemView.findViewById(R.id.tv_size);
        }

        public void bindData(String s, boolean modify) {

            toggle_bt.setVisibility(modify ? View.VISIBLE : View.GONE);
            if (modify) {
                toggle_bt.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.check_false));
            }
        }
    }
}
