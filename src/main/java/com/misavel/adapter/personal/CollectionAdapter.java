/*
 * Shows saved favorite media in a RecyclerView, each row with a thumbnail, title, save time and a
 * swipe-revealed delete icon. The host passes a view holding the bt_del button, and the adapter
 * rewrites that button's label with the selection count. A SparseBooleanArray keyed by row
 * position records which rows are checked. setModify switches edit mode, setAllSelected fills or
 * empties the selection, and row toggles and the swipe delete icon edit it. getDeleteData turns
 * the checked positions into media beans, and outside edit mode tapping a row opens
 * PlayerActivity.
 */
package com.misavel.adapter.personal;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.jalnotor.sdk.media.MediaBean;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.misavel.R;
import com.misavel.activity.vod.PlayerActivity;
import com.misavel.base.db.DBBean;
import com.misavel.base.db.DBManager;
import com.misavel.utils.DateUtils;
import com.misavel.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

public class CollectionAdapter extends RecyclerView.Adapter<CollectionAdapter.CollectionViewHolder> {

    private List<DBBean> mFavoriteList;
    private Context mContext;

    private boolean Mmodify = false;//修改状态：true 移除状态，false 正常状态
    private SparseBooleanArray mSparseBooleanArray;
    private DeleteListener deleteListener;
    /**
     * Root view searched for bt_del on each selection change, so it must contain that button.
     */
    private View mView;

    public CollectionAdapter(Context context, View view) {
        mFavoriteList = new ArrayList<>();
        mContext = context;
        this.mView = view;
        mSparseBooleanArray = new SparseBooleanArray();
    }

    /**
     * 设置数据并刷新页面
     */
    public void setData(List<DBBean> favoriteList) {
        // Copies into the adapter's own list, so later changes to the caller's list are not shown
        // until setData runs again.
        this.mFavoriteList.clear();
        this.mFavoriteList.addAll(favoriteList);
        notifyDataSetChanged();
    }

    /**
     * Maps each checked position back to its row and keeps only media that DBManager still reports
     * as a favorite, so rows no longer favorited are left out.
     */
    public List<MediaBean> getDeleteData() {
        List<MediaBean> delRecordList = new ArrayList<>();
        for (int i = 0; i < mSparseBooleanArray.size(); i++) {
            // Unchecked positions are deleted rather than stored as false, but the value is still
            // tested.
            if (mSparseBooleanArray.valueAt(i)) {
                DBBean item = mFavoriteList.get(mSparseBooleanArray.keyAt(i));
                if (DBManager.getInstance(mContext).isFavorite(item.mediaBean))
                    delRecordList.add(item.mediaBean);
            }
        }
        return delRecordList;
    }

    /**
     * 设置全部按钮状态
     */
    public void setAllSelected(boolean isSelectedAll) {
        if (mFavoriteList != null) {
            if (isSelectedAll) {
                mSparseBooleanArray.clear();
                // Marks every index from 0 to size-1. With 5 rows the keys are 0..4 and the label
                // becomes "删除(5)".
                for (int m = 0; m < mFavoriteList.size(); m++) {
                    mSparseBooleanArray.put(m, true);
                }
            } else {
                mSparseBooleanArray.clear();
            }
        }

        ((Button) mView.findViewById(R.id.bt_del)).setText("删除(" + mSparseBooleanArray.size() + ")");
        notifyDataSetChanged();
    }

    @Override
    public CollectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.me_collection_item, parent, false);
        CollectionViewHolder holder = new CollectionViewHolder(view);
        return holder;
    }

    /**
     * 设置修改状态
     */
    public void setModify(boolean status) {
        if (mSparseBooleanArray != null) {
            mSparseBooleanArray.clear();
        }

        // Leaving edit mode resets the label without a count. Entering it keeps the previous text
        // until a toggle changes it.
        if (!status) ((Button) mView.findViewById(R.id.bt_del)).setText("删除");
        Mmodify = status;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final CollectionViewHolder holder, final int position) {

        // The listener is detached before setChecked so that a recycled holder's old listener does
        // not record this row's state under the position it was bound to earlier.
        holder.toggle_bt.setOnCheckedChangeListener(null);
        holder.toggle_bt.setChecked(mSparseBooleanArray.get(position));
        holder.toggle_bt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Storing only checked rows keeps size() equal to the number of ticked rows. After
                // ticking 3 rows the label reads "删除(3)".
                if (isChecked) {
                    mSparseBooleanArray.put(position, true);
                } else {
                    mSparseBooleanArray.delete(position);
                }

                // The background swaps between the check_true and check_false drawables to show
                // the toggle state.
                holder.toggle_bt.setBackgroundDrawable(isChecked ? mContext.getResources().getDrawable(R.drawable.check_true) :
                        mContext.getResources().getDrawable(R.drawable.check_false));
                ((Button) mView.findViewById(R.id.bt_del)).setText("删除(" + mSparseBooleanArray.size() + ")");

            }
        });

        holder.toggle_bt.setBackgroundDrawable(mSparseBooleanArray.get(position) ? mContext.getResources().getDrawable(R.drawable.check_true) :
                mContext.getResources().getDrawable(R.drawable.check_false));

        // Checkboxes appear only in edit mode. Their stored state is kept either way.
        holder.toggle_bt.setVisibility(Mmodify ? View.VISIBLE : View.GONE);

        ImageLoaderUtils.getInstance().display(holder.iv_icon, mFavoriteList.get(position).mediaBean.getThumbnail());
        holder.tv_title.setText(mFavoriteList.get(position).mediaBean.getTitle());
        holder.tv_time.setText(String.format(mContext.getString(R.string.date), DateUtils.MSToDate(mFavoriteList.get(position).utcmsSavetime, "yyyy-MM-dd HH:mm")));
        holder.tv_length.setText(String.format(mContext.getString(R.string.time_length), String.valueOf(mFavoriteList.get(position).mediaBean.getTimeLen())));
        // The length text is filled in but the view is always hidden.
        holder.tv_length.setVisibility(View.GONE);

        holder.rlItemVeiw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, CollectionAdapter.class);
                
                // In edit mode a tap does nothing, so that rows can be ticked without starting
                // playback.
                if (!Mmodify) {
                    Intent intent = new Intent(mContext, PlayerActivity.class);
                    intent.putExtra("MediaBean", mFavoriteList.get(position).mediaBean);
                    mContext.startActivity(intent);
                }

            }
        });
        //删除
        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, CollectionAdapter.class);
                
                // Replaces any multi-row selection with just this row, so getDeleteData called
                // after this returns only this row's media, if it is still a favorite.
                mSparseBooleanArray.clear();
                mSparseBooleanArray.put(position, true);
                // With no listener set, the row stays marked but the swipe menu is not closed.
                if (deleteListener != null) {
                    deleteListener.delete();
                    ((SwipeMenuLayout) holder.itemView).quickClose();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns 0 if the list is null, although the constructor always creates it.
        return mFavoriteList == null ? 0 : mFavoriteList.size();
    }

    public class CollectionViewHolder extends RecyclerView.ViewHolder {

        private View rlItemVeiw;
        private ImageView ivDelete;
        private ToggleButton toggle_bt;
        private ImageView iv_icon;
        private TextView tv_title;
        private TextView tv_time;
        private TextView tv_length;
        private RelativeLayout rl_bg;

        public CollectionViewHolder(View itemView) {
            super(itemView);
            rlItemVeiw = itemView.findViewById(R.id.rl_item_view);
            ivDelete = (ImageView) itemView.findViewById(R.id.iv_delete);
            toggle_bt = (ToggleButton) itemView.findViewById(R.id.toggle_bt);
            iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_length = (TextView) itemView.findViewById(R.id.tv_length);
            rl_bg = (RelativeLayout) itemView.findViewById(R.id.rl_bg);
        }
    }

    public void setDeleteListener(DeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * Called by the swipe delete icon after the selection has been narrowed to that row.
     */
    public interface DeleteListener {
        void delete();
    }
}
