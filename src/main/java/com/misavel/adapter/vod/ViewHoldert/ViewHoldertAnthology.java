/*
 * Holds the views of an episode-selection section: header texts, a next arrow, the header layout
 * and a nested RecyclerView of episodes, each looked up once by id.
 */
package com.misavel.adapter.vod.ViewHoldert;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.misavel.R;

/**
 * Description:选集
 */
public class ViewHoldertAnthology extends RecyclerView.ViewHolder {
	public View divider_below_header;
	public TextView tv_type, tv_hint;
	public ImageView iv_next;
	public RelativeLayout rl_detail;
	public RecyclerView rv_RecyclerView;

	public ViewHoldertAnthology(View itemView) {
		super(itemView);
		divider_below_header=itemView.findViewById(R.id.divider_below_header);
		// Hidden at construction, so every new holder starts without the divider; binding code has
		// to show it again if a row needs it.
		divider_below_header.setVisibility(View.GONE);
		tv_type = (TextView) itemView.findViewById(R.id.tv_type);
		tv_hint = (TextView) itemView.findViewById(R.id.tv_hint);
		iv_next = (ImageView) itemView.findViewById(R.id.iv_next);
		rl_detail = (RelativeLayout) itemView.findViewById(R.id.rl_detail);
		rv_RecyclerView = (RecyclerView) itemView.findViewById(R.id.rv_RecyclerView);
	}
}
