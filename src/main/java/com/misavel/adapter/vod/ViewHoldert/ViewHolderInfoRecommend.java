/*
 * Holds the header of an info-recommend section, its type label and the nested RecyclerView that
 * shows the section's items, each found once by id.
 */
package com.misavel.adapter.vod.ViewHoldert;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.misavel.R;

/**
 * Description:资讯配片
 */
public class ViewHolderInfoRecommend extends RecyclerView.ViewHolder {
	public View rl_detail;
	public TextView tvType;
	public RecyclerView recyclerView;

	public ViewHolderInfoRecommend(View itemView) {
		super(itemView);
		rl_detail = itemView.findViewById(R.id.rl_detail);
		tvType = (TextView) itemView.findViewById(R.id.tv_type);
		recyclerView = (RecyclerView) itemView.findViewById(R.id.rv_RecyclerView);
	}
}
