/*
 * Lists column titles and highlights the row at mSelectionIndex. A row click only passes its
 * position to the listener, which decides whether to call setmSelectionIndex.
 * getPositionByColumnId maps a column id back to the row to select.
 */
package com.misavel.adapter.live;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnotor.sdk.column.ColumnBean;
import com.misavel.R;
import com.misavel.listener.RecyclerViewItemPosClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Live sub-columns of the multi-view picker. A click only reports the position; the highlight
 * moves through setmSelectionIndex.
 */
public class LiveChannelAdapter extends RecyclerView.Adapter<LiveChannelAdapter.ViewHolder> {

    private Context mContext;
    private List<ColumnBean> mBean = new ArrayList<>();
    /**
     * Starts at 0, so the first row is highlighted until another index is set.
     */
    private int mSelectionIndex;
    private RecyclerViewItemPosClickListener.OnRecyclerViewItemPosClickListener mRecyclerViewItemPosClickListener;

    public LiveChannelAdapter(Context context) {
        mContext = context;
    }

    public void setmBean(List<ColumnBean> bean) {
        // A null list becomes empty. Nothing is refreshed here, so the rows update on the next
        // notify, such as the one setmSelectionIndex makes.
        mBean = bean != null ? bean : new ArrayList<ColumnBean>();
    }

    public void setmSelectionIndex(int selectionIndex) {
        mSelectionIndex = selectionIndex;
        // Rebinds every row, so the old highlight is cleared as well.
        notifyDataSetChanged();
    }

    public void setmRecyclerViewItemPosClickListener(RecyclerViewItemPosClickListener.OnRecyclerViewItemPosClickListener listener) {
        mRecyclerViewItemPosClickListener = listener;
    }

    /** Position of the column with this id, or 0 when it is not listed. */
    public int getPositionByColumnId(int columnId) {
        for (int i = 0; i < mBean.size(); i++) {
            if (mBean.get(i).getId() == columnId) {
                return i;
            }
        }
        // An unknown id gives 0, the same as the first column, so callers cannot tell the two
        // apart.
        return 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.selectchanneltitle_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        boolean selected = position == mSelectionIndex;
        holder.tv_title.setText(mBean.get(position).getTitle());
        holder.tv_title.setTextColor(mContext.getResources().getColor(selected ? R.color.colorAccent : R.color.white_transparent_80));
        holder.itemView.setSelected(selected);
        // The click reports the position bound here and always 0 as the third value.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRecyclerViewItemPosClickListener != null) {
                    mRecyclerViewItemPosClickListener.onItemClick(v, position, 0);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mBean.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_title;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }
}
