/*
 * Shows a channel list and keeps two pieces of state: the picked channels and the last column id
 * reported. Tapping a row toggles it in mSelected and passes the new count to the item listener;
 * getSelectedMediaBeans hands out a copy. A scroll listener on the given RecyclerView reports the
 * column of the first visible row when it changes, and scrollToPosition jumps to a column's first
 * channel without that report coming back.
 */
package com.misavel.adapter.live;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnotor.sdk.media.MediaBean;
import com.misavel.R;
import com.misavel.listener.RecyclerViewItemPosClickListener;
import com.misavel.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Channels of all live sub-columns, one after another, for the multi-view picker. A click selects
 * or deselects a channel and reports the number now selected; scrolling into another column's
 * channels reports that column's id.
 */
public class LiveChannelContentAdapter extends RecyclerView.Adapter<LiveChannelContentAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Needs a LinearLayoutManager, because both the scroll listener and scrollToPosition cast to
     * it.
     */
    private RecyclerView mRecyclerView;
    /**
     * The reported column follows the first visible row, so channels grouped by column give one
     * report per boundary.
     */
    private ArrayList<MediaBean> mBean = new ArrayList<>();
    /** Selected channels in the order they were picked. */
    private final List<MediaBean> mSelected = new ArrayList<>();
    private RecyclerViewItemPosClickListener.OnRecyclerViewItemPosClickListener mRecyclerViewItemPosClickListener;
    private OnPositionChangeToScrollListener mOnPositionChangeToScrollListener;
    /**
     * -1 means nothing has been reported yet, so the first scroll that shows a row reports its
     * column.
     */
    private int mLastColumnId = -1;

    public LiveChannelContentAdapter(Context context, RecyclerView recyclerView) {
        mContext = context;
        mRecyclerView = recyclerView;
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int first = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                // The first position is -1 when nothing is laid out, and it is checked against the
                // current list.
                if (first >= 0 && first < mBean.size()) {
                    int columnId = mBean.get(first).getColumnId();
                    // E.g. with rows 0-4 in column 3 and rows 5-9 in column 7, column 7 is
                    // reported once, when row 5 becomes the first visible row.
                    if (columnId != mLastColumnId) {
                        mLastColumnId = columnId;
                        if (mOnPositionChangeToScrollListener != null) {
                            mOnPositionChangeToScrollListener.onPositionChange(columnId);
                        }
                    }
                }
            }
        });
    }

    public void setmBean(ArrayList<MediaBean> bean) {
        mBean = bean != null ? bean : new ArrayList<MediaBean>();
        // Replacing the list clears the picks; nothing is notified here.
        mSelected.clear();
    }

    public void setmRecyclerViewItemPosClickListener(RecyclerViewItemPosClickListener.OnRecyclerViewItemPosClickListener listener) {
        mRecyclerViewItemPosClickListener = listener;
    }

    public void setOnPositionChangeToScrollListener(OnPositionChangeToScrollListener listener) {
        mOnPositionChangeToScrollListener = listener;
    }

    public List<MediaBean> getSelectedMediaBeans() {
        // A copy, so callers cannot change the picks.
        return new ArrayList<>(mSelected);
    }

    /** Scrolls the first channel of the column with this id to the top. */
    public void scrollToPosition(int columnId) {
        for (int i = 0; i < mBean.size(); i++) {
            if (mBean.get(i).getColumnId() == columnId) {
                // Set before scrolling, so the scroll event that follows finds no change and does
                // not report this column back. An unknown id leaves the list where it is.
                mLastColumnId = columnId;
                ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(i, 0);
                return;
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.select_channel_content_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final MediaBean bean = mBean.get(position);
        // contains, and remove below, compare through MediaBean.equals.
        boolean selected = mSelected.contains(bean);
        holder.tv_title.setText(bean.getTitle());
        holder.tv_title.setTextColor(mContext.getResources().getColor(selected ? R.color.colorAccent : R.color.white));
        holder.itemView.setSelected(selected);
        ImageLoaderUtils.getInstance().display(holder.iv_icon, bean.getThumbnail());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remove returns true for a picked channel; any other channel is added at the end,
                // e.g. tapping a third channel with two picked reports 3.
                if (!mSelected.remove(bean)) {
                    mSelected.add(bean);
                }
                // getAdapterPosition is read at click time, since the bound position may have
                // moved.
                notifyItemChanged(holder.getAdapterPosition());
                if (mRecyclerViewItemPosClickListener != null) {
                    mRecyclerViewItemPosClickListener.onItemClick(v, holder.getAdapterPosition(), mSelected.size());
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
        private ImageView iv_icon;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
        }
    }

    public interface OnPositionChangeToScrollListener {
        void onPositionChange(int columnsID);
    }
}
