/*
 * Holds the views of a recommendation section: a header area with type and hint texts and a next
 * arrow, a divider, and a nested RecyclerView for the entries. The constructor finds each one once
 * by id.
 */
package com.misavel.adapter.vod.ViewHoldert;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.misavel.R;

/**
 * Description:更多推荐
 */
public class ViewHolderRecommend extends RecyclerView.ViewHolder {
	/**
	 * Typed as View, so it works whatever layout class the id resolves to.
	 */
	public View rl_detail;
	public TextView tv_type, tv_hint;
	public ImageView iv_next;
	public RecyclerView rv_RecyclerView;
	public View divider;

	public ViewHolderRecommend(View itemView) {
		super(itemView);
		divider = itemView.findViewById(R.id.divider);
		rl_detail = itemView.findViewById(R.id.rl_detail);
		tv_type = (TextView) itemView.findViewById(R.id.tv_type);
		tv_hint = (TextView) itemView.findViewById(R.id.tv_hint);
		iv_next = (ImageView) itemView.findViewById(R.id.iv_next);
		rv_RecyclerView = (RecyclerView) itemView.findViewById(R.id.rv_RecyclerView);
	}
}
