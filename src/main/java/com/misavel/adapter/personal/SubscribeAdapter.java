/*
 * Shows booked programme entries (OrderSubscribeBean) in a RecyclerView with an edit mode in which
 * each row gets a toggle for multi-select. The selection lives in mSelectMap, keyed by adapter
 * position. Each toggle change or select-all rewrites the tvDelete label with the selected count
 * and, if a ModifyListener is set, passes the map with isDelete false. The swipe-menu delete icon
 * instead replaces the selection with its single row and passes isDelete true. Outside edit mode,
 * tapping a row opens PlayerActivity with a MediaBean built from that entry.
 */
package com.misavel.adapter.personal;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.OrderSubscribeBean;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.misavel.R;
import com.misavel.activity.vod.PlayerActivity;
import com.misavel.utils.DateUtils;
import com.misavel.utils.ImageLoaderUtils;
import com.misavel.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description :我的预约适配器
 *
 */
public class SubscribeAdapter extends RecyclerView.Adapter<SubscribeAdapter.SubscribeHolder> {

    /**
     * The adapter keeps its own list, and setData copies entries into it, so later changes to the
     * caller's list object do not reach the adapter.
     */
    private List<OrderSubscribeBean> list = new ArrayList<OrderSubscribeBean>();
    private TextView tvDelete;
    private Context mContext;
    /**
     * Edit-mode flag: when true, toggles are shown and row taps do not open the player.
     */
    private boolean Mmodify = false;
    /**
     * Keys are adapter positions. Unchecking deletes the key instead of storing false, so size()
     * is the number of selected rows.
     */
    private SparseBooleanArray mSelectMap;
    ModifyListener modifyListener;

    public SubscribeAdapter(TextView tvDelete, Context context) {
        this.tvDelete = tvDelete;
        mContext=context;
        mSelectMap=new SparseBooleanArray();
    }

    /**
     * Replaces all rows in one step: it clears, copies, then redraws every row.
     */
    public void setData(List<OrderSubscribeBean> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void setModifyListener( ModifyListener modifyListener){
        this.modifyListener=modifyListener;
    }
    @Override
    public SubscribeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.subscribe_item, parent, false);
        SubscribeHolder holder = new SubscribeHolder(view);
        return holder;
    }

    /**
     * isDelete is true only for the swipe delete icon; selection changes pass false.
     */
    public interface ModifyListener{
        void modify(SparseBooleanArray mSelectMap ,boolean isDelete);
    }

    /**
     * Switching mode in either direction drops the selection. Leaving edit mode also resets the
     * label to its plain form without a count.
     */
    public void setModify(boolean modify) {
        this.Mmodify = modify;
        if (mSelectMap != null) {
            mSelectMap.clear();
        }
        if (!modify) {
            tvDelete.setText("删除");
        }
        notifyDataSetChanged();
    }

    /**
     * Selecting all puts every index from 0 to size-1, so five rows give a label count of 5;
     * deselecting clears the map, giving a count of 0.
     */
    public void setAllSelect(boolean isSelect) {
        if (isSelect) {
            for (int i = 0; i < list.size(); i++) {
                mSelectMap.put(i, true);
            }
        } else {
            mSelectMap.clear();
        }
        if(modifyListener!=null){
            modifyListener.modify(mSelectMap,false);
        }
        tvDelete.setText("删除(" + mSelectMap.size() + ")");
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final SubscribeHolder holder, final int position) {
        final OrderSubscribeBean orderSubscribeBean = list.get(position);
        if (orderSubscribeBean != null) {
            ImageLoaderUtils .getInstance().display(holder.image,orderSubscribeBean.getThumbnail());
            holder.title.setText(orderSubscribeBean.getTitle());
            holder.subtitle.setText(orderSubscribeBean.subtitle);
            // Shows the weekday of startTime followed by the date formatted as yyyy/MM/dd HH:mm.
            holder.time.setText(TimeUtil.getDayOfWeek(orderSubscribeBean.startTime)+" "+ DateUtils.MSToDate(Long.valueOf(orderSubscribeBean.startTime), "yyyy/MM/dd HH:mm"));


            // The old listener is detached before setChecked, so restoring a recycled holder's
            // state does not fire a listener bound to a different position and corrupt the map.
            holder.toggle.setOnCheckedChangeListener(null);
            // SparseBooleanArray.get returns false for missing keys, so unselected rows render
            // unchecked.
            holder.toggle.setChecked(mSelectMap.get(position));
            holder.toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        mSelectMap.put(position, true);
                    } else {
                        // Removing the key keeps size() equal to the checked count used in the
                        // label below.
                        mSelectMap.delete(position);
                    }
                    if(modifyListener!=null){
                        modifyListener.modify(mSelectMap,false);
                    }
                    holder.toggle.setBackgroundDrawable(isChecked?mContext.getResources().getDrawable(R.drawable.check_true):mContext.getResources().getDrawable(R.drawable.check_false));
                    tvDelete.setText("删除(" + mSelectMap.size() + ")");
                }
            });

            // The toggle background is only refreshed in edit mode, because the toggle is hidden
            // otherwise.
            holder.toggle.setVisibility(Mmodify ? View.VISIBLE : View.GONE);
            if(Mmodify){
               holder. toggle.setBackgroundDrawable(mSelectMap.get(position)?mContext.getResources().getDrawable(R.drawable.check_true):mContext.getResources().getDrawable(R.drawable.check_false));
            }

            holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, SubscribeAdapter.class);
                    // The selection is replaced by this one position, so the listener sees exactly
                    // one key with isDelete true. Without a listener the tap does nothing and the
                    // menu stays open.
                    if (modifyListener != null) {
                        mSelectMap.clear();
                        mSelectMap.put(position, true);
                        modifyListener.modify(mSelectMap,true);
                        ((SwipeMenuLayout) holder.itemView).quickClose();
                    }
                }
            });


            holder.llItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, SubscribeAdapter.class);
                    if(Mmodify){
                        return;
                    }
                    // Only the column id, id and meta are copied into the MediaBean passed under
                    // the "MediaBean" extra.
                    MediaBean mediaBean=new MediaBean();
                    mediaBean.setColumnId(orderSubscribeBean.getColumnId());
                    mediaBean.setId(orderSubscribeBean.getId());
                    mediaBean.setMeta(orderSubscribeBean.getMeta());
                    Intent intent=new Intent(mContext, PlayerActivity.class);
                    intent.putExtra("MediaBean",mediaBean);
                    mContext.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the row views once per inflated item so binding does not search the layout again.
     */
    public class SubscribeHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView title;
        private TextView subtitle;
        private TextView time;
        private ToggleButton toggle;
        private View llItemView;
        private ImageView ivDelete;

        public SubscribeHolder(View itemView) {
            super(itemView);
            llItemView=itemView.findViewById(R.id.ll_item_view);
            ivDelete = (ImageView) itemView.findViewById(R.id.iv_delete);
            toggle = (ToggleButton) itemView.findViewById(R.id.toggle);
            image = (ImageView) itemView.findViewById(R.id.image);
            title = (TextView) itemView.findViewById(R.id.title);
            subtitle = (TextView) itemView.findViewById(R.id.subtitle);
            time = (TextView) itemView.findViewById(R.id.time);
        }
    }
}
