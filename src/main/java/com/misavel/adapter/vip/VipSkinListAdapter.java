/*
 * Keeps its own list of skin beans for a RecyclerView, filled through notifyDataListChanged, which
 * copies the given items in and reports a full data-set change.
 */
package com.misavel.adapter.vip;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.jalnotor.sdk.vip.VipSkinListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @description VIP皮肤列表
 */

public class VipSkinListAdapter extends RecyclerView.Adapter {

    /**
     * Never reassigned, so it is always non-null and the item count is simply its size.
     */
    private List<VipSkinListBean> mList = new ArrayList<>();
    private Context mContext;


    public VipSkinListAdapter(Context context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * A null argument is ignored with no notification, while an empty list clears the items. Items
     * are copied into the owned list, so later edits to the caller's list show only after another
     * call.
     */
    public void notifyDataListChanged(List<VipSkinListBean> skinListBeen) {

        if (skinListBeen != null) {
            mList.clear();
            mList.addAll(skinListBeen);
            notifyDataSetChanged();
        }

    }

    public class VipSkinViewHolder extends RecyclerView.ViewHolder {
        public VipSkinViewHolder(View itemView) {
            super(itemView);
        }
    }
}
