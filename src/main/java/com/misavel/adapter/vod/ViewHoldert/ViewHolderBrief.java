/*
 * Holds the views of one brief-detail item: title, score, year, area and type texts, an expandable
 * description, a subscribe label and a rating bar with its layout. The constructor looks each view
 * up once by id. The public fields let binding code set them directly without searching the view
 * tree again.
 */
package com.misavel.adapter.vod.ViewHoldert;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.misavel.R;
import com.misavel.widget.ExpandableTextView;

/**
 * Description:简介详情部分
 */
public class ViewHolderBrief extends RecyclerView.ViewHolder {
	public TextView tv_title, tv_score, tv_distinguished, tv_year, tv_area, tv_type;
	public TextView tv_subscribe;
	public ExpandableTextView expand_text_view;
	public RatingBar scoreBar;
	public LinearLayout scoreLayout;

	public ViewHolderBrief(View itemView) {
		super(itemView);
		tv_title = (TextView) itemView.findViewById(R.id.tv_title);
		tv_score = (TextView) itemView.findViewById(R.id.tv_score);
		tv_distinguished = (TextView) itemView.findViewById(R.id.tv_distinguished);
		tv_year = (TextView) itemView.findViewById(R.id.tv_year);
		tv_area = (TextView) itemView.findViewById(R.id.tv_area);
		tv_type = (TextView) itemView.findViewById(R.id.tv_type);
		expand_text_view = (ExpandableTextView) itemView.findViewById(R.id.expand_text_view);
		tv_subscribe = (TextView) itemView.findViewById(R.id.tv_subscribe);
		// These two lookups need no cast because findViewById infers the target type from the
		// field.
		scoreBar = itemView.findViewById(R.id.score_ratingbar);
		scoreLayout = itemView.findViewById(R.id.score_layout);
	}
}
