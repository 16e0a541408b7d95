/*
 * Draws a fixed twenty rows of the online-cache layout, each with a selection toggle shown only in
 * modify mode. Selection is tracked by position in mSparseBooleanArray, which setModify clears and
 * each toggle's listener updates. No item data is bound to the rows.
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
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.misavel.R;

public class OnlineCacheAdapter extends RecyclerView.Adapter<OnlineCacheAdapter.OnlineCacheViewHolder> {
    private boolean Mmodify=false;
    private Context mContext;
    private SparseBooleanArray mSparseBooleanArray;

    public OnlineCacheAdapter(Context mContext) {
        this.mContext = mContext;
        mSparseBooleanArray=new SparseBooleanArray();
    }

    @Override
    public OnlineCacheViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.online_cache_item,parent,false);
        return new OnlineCacheViewHolder(view);
    }

    /**
     * Every mode change discards the selection before redrawing.
     */
    public void setModify(boolean modify){
        if(mSparseBooleanArray!=null){
            mSparseBooleanArray.clear();
        }
        Mmodify=modify;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final OnlineCacheViewHolder holder, final int position) {
        // Removing the listener before setChecked stops the recycled holder's old callback, which
        // captured another position, from editing the array while the state is restored.
        holder.toggle_bt.setOnCheckedChangeListener(null);
        holder.toggle_bt.setChecked(mSparseBooleanArray.get(position));
        holder.toggle_bt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    // Checked stores true. Unchecked removes the key, since a missing key reads as
                    // false.
                    mSparseBooleanArray.put(position,true);
                }else{
                    mSparseBooleanArray.delete(position);
                }
                holder.toggle_bt.setBackgroundDrawable(isChecked?mContext.getResources().getDrawable(R.drawable.check_true):mContext.getResources().getDrawable(R.drawable.check_false));
            }
        });
        // The background drawable is what shows selection. It is set from the array on every bind
        // as well as inside the listener.
        holder.toggle_bt.setBackgroundDrawable(mSparseBooleanArray.get(position)?mContext.getResources().getDrawable(R.drawable.check_true):mContext.getResources().getDrawable(R.drawable.check_false));
        holder.toggle_bt.setVisibility(Mmodify?View.VISIBLE:View.GONE);


    }

    @Override
    public int getItemCount() {
        // The row count stays at 20 whatever data exists.
        return 20;
    }

    public class OnlineCacheViewHolder extends RecyclerView.ViewHolder {
         private  ToggleButton toggle_bt;
         private ImageView iv_icon;
         private TextView tv_dowload_state;
         private  TextView tv_size;
         private SeekBar sb_seek;

        public OnlineCacheViewHolder(View itemView) {
            super(itemView);
            toggle_bt= (ToggleButton) itemView.findViewById(R.id.toggle_bt);
            iv_icon= (ImageView) itemView.findViewById(R.id.iv_icon);
            tv_dowload_state= (TextView) itemView.findViewById(R.id.tv_dowload_state);
            tv_size= (TextView) itemView.findViewById(R.id.tv_size);
            sb_seek= (SeekBar) itemView.findViewById(R.id.sb_seek);
        }
    }
}
