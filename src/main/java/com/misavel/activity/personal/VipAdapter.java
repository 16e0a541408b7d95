/*
 * Binds a list of VipItem rows, each holding a nested RecyclerView of its VipData entries. Each
 * view holder builds its own child adapter and divider once. convert then swaps in the item's data
 * and sets the title, the protocol and codex links, a category image and an optional description.
 * Child-view clicks are passed with their VipData to the VipCenterActivity.ClickData callback,
 * while the protocol and codex links go through the adapter's own child-click listeners.
 */
package com.misavel.activity.personal;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.misavel.R;
import com.misavel.activity.personal.entity.VipData;
import com.misavel.activity.personal.entity.VipItem;

import java.util.ArrayList;
import java.util.List;

public class VipAdapter extends BaseQuickAdapter<VipItem, VipAdapter.VipViewHolder> {
    /**
     * Starting data for each holder's child adapter, taken from the first item's list when the
     * adapter is built; convert replaces it with the bound item's own list.
     */
    private List<VipData> mChildDataList = new ArrayList<>();
    private VipCenterActivity.ClickData mClickData;

    public VipAdapter(int layoutResId, @Nullable List<VipItem> data, VipCenterActivity.ClickData clickData) {
        super(layoutResId, data);
        if (data != null && !data.isEmpty()) {
            mChildDataList = data.get(0).getVipDataList();
        }
        mClickData = clickData;
    }

    @Override
    protected void convert(VipViewHolder helper, VipItem item) {
        int imgId;
        // Category 1 uses one purchase image, and every other value uses the second.
        if (item.getServiceCategory() == 1) {
            imgId = R.drawable.vip_monthly_buy;
        } else {
            imgId = R.drawable.vip_monthly_buy2;
        }
        helper.setText(R.id.tv_mode_title, item.getModelTitle())
                .setText(R.id.tv_protocol, item.getProtocolName() + ">")
                .setText(R.id.tv_codex, item.getCodexName() + ">")
                .setImageResource(R.id.tv_codex_img, imgId)
                .addOnClickListener(R.id.tv_protocol)
                .addOnClickListener(R.id.tv_codex);
        // The description row shows only when the first VipData exists and its category is not 1.
        // setGone with true makes the view visible, and with false it hides it.
        if (item.getVipDataList() != null && !item.getVipDataList().isEmpty()) {
            VipData data = item.getVipDataList().get(0);
            if (data != null && data.getServiceCategory() != 1) {
                helper.setGone(R.id.ll_item_vip_vac_descr, true);
                helper.setText(R.id.item_vip_vac_descr, data.getDescription());
            } else {
                helper.setGone(R.id.ll_item_vip_vac_descr, false);
            }
        } else {
            helper.setGone(R.id.ll_item_vip_vac_descr, false);
        }
        helper.mRvContent.setLayoutManager(new LinearLayoutManager(mContext));
        helper.vipItemChildAdapter.setNewData(item.getVipDataList());
    }

    public class VipViewHolder extends BaseViewHolder {

        private RecyclerView mRvContent;
        private VipItemChildAdapter vipItemChildAdapter;

        public VipViewHolder(View view) {
            super(view);
            setIsRecyclable(true);
            mRvContent = (RecyclerView) getView(R.id.vip_child_rv);
            // Runs once per holder, so the divider is not added again when the holder is rebound.
            DividerItemDecoration divider = new DividerItemDecoration(VipAdapter.this.mContext, DividerItemDecoration.VERTICAL);
            divider.setDrawable(ContextCompat.getDrawable(VipAdapter.this.mContext, R.drawable.vip_item_child_devider));
            mRvContent.addItemDecoration(divider);
            vipItemChildAdapter = new VipItemChildAdapter(R.layout.item_vip_child, mChildDataList);
            vipItemChildAdapter.openLoadAnimation();
            // Looks up the clicked child's VipData by position and skips the callback when no
            // ClickData was given.
            vipItemChildAdapter.setOnItemChildClickListener((adapter, childView, position) -> {
                if (mClickData != null) {
                    VipData data = (VipData) adapter.getItem(position);
                    mClickData.clickData(childView, data);
                }
            });
            mRvContent.setAdapter(vipItemChildAdapter);
        }
    }
}
