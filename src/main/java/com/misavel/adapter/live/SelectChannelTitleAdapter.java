/*
 * Shows a list of channel category titles, colouring the one at mSelectionIndex with the accent
 * colour and the others with translucent white. A tap only reports the position to the listener.
 * The highlight moves only when the owner calls setmSelectionIndex, which rebinds every row. mList
 * starts empty, so the list shows no rows until it holds titles.
 */
package com.misavel.adapter.live;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.misavel.R;
import com.misavel.listener.RecyclerViewItemPosClickListener;

import java.util.ArrayList;
import java.util.List;

public class SelectChannelTitleAdapter extends RecyclerView.Adapter<SelectChannelTitleAdapter.SelectChannelTitleViewHolder>{

    private Context mContext;
    private List<String> mList;
    private RecyclerViewItemPosClickListener.OnRecyclerViewItemPosClickListener mRecyclerViewItemPosClickListener;
    /**
     * Defaults to 0, so the first title is highlighted until set. A negative or out-of-range value
     * highlights no row.
     */
    private int mSelectionIndex;

    public SelectChannelTitleAdapter(Context context){
        mContext = context;
        if (mList==null){
            mList=new ArrayList<>();
        }
    }

    @Override
    public SelectChannelTitleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.selectchanneltitle_item,
                parent,false);
        return new SelectChannelTitleViewHolder(view);
    }

    public void setmRecyclerViewItemPosClickListener(RecyclerViewItemPosClickListener.OnRecyclerViewItemPosClickListener mRecyclerViewItemPosClickListener) {
        this.mRecyclerViewItemPosClickListener = mRecyclerViewItemPosClickListener;
    }

    public void setmSelectionIndex(int mSelectionIndex) {
        this.mSelectionIndex = mSelectionIndex;
        // A full rebind is needed because both the previously selected row and the newly selected
        // row change colour.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(SelectChannelTitleViewHolder holder, final int position) {
        //设置数据
        if (mList.size()>0){
            // The highlight is decided by comparing positions at bind time, so changing the
            // selection needs a rebind.
            holder.bindData(mList.get(position),position==mSelectionIndex);
        }

        //设置点击事件
        holder.rl_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, SelectChannelTitleAdapter.class);
                // The listener receives the view, the position and 0. The selection is not changed
                // here; the owner must call setmSelectionIndex.
                if (mRecyclerViewItemPosClickListener!=null){
                    mRecyclerViewItemPosClickListener.onItemClick(v,position,0);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class SelectChannelTitleViewHolder extends RecyclerView.ViewHolder{
        private TextView tv_title;
        private RelativeLayout rl_bg;

        public SelectChannelTitleViewHolder(View itemView) {
            super(itemView);
            rl_bg = (RelativeLayout) itemView.findViewById(R.id.rl_bg);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);

        }

        /**
         * The title text is set every time. The colour is set in both cases, so recycled rows
         * never keep the previous row's highlight.
         */
        public void bindData(String title,boolean isSelected){
            tv_title.setText(title);

            tv_title.setTextColor(isSelected? mContext.getResources().getColor(R.color
                    .colorAccent)
                    :mContext.getResources().getColor(R.color
                    .white_transparent_80));
        }
    }
}
