/*
 * Holds the views of a cast section: a header area with type and hint texts and a next arrow, a
 * divider, and a nested RecyclerView of cast members, each found once by id. Unlike the
 * episode-selection holder, it leaves the divider's visibility as the layout sets it.
 */
package com.misavel.adapter.vod.ViewHoldert;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.misavel.R;

/**
 * Description:主演与配角
 */
public class ViewHoldertStar extends RecyclerView.ViewHolder {
	public View rl_detail;
	public View divider;
	public TextView tv_type, tv_hint;
	public ImageView iv_next;
	public RecyclerView rv_RecyclerView;

	public ViewHoldertStar(View itemView) {
		super(itemView);

		divider=itemView.findViewById(R.id.divider);
		rl_detail = itemView.findViewById(R.id.rl_detail);
		tv_type = (TextView) itemView.findViewById(R.id.tv_type);
		tv_hint = (TextView) itemView.findViewById(R.id.tv_hint);
		iv_next = (ImageView) itemView.findViewById(R.id.iv_next);
		rv_RecyclerView = (RecyclerView) itemView.findViewById(R.id.rv_RecyclerView);
	}
}
