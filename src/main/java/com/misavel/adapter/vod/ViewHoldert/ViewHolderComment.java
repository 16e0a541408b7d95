/*
 * Holds the views of the comment-section item: a nested comment list, an avatar, an emoji text
 * field, a background layout, a placeholder for no comments and a corner logo. The constructor
 * looks each of them up once.
 */
package com.misavel.adapter.vod.ViewHoldert;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.base.emoji.EmojiEditText;
import com.misavel.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Description:全部评论
 */
public class ViewHolderComment extends RecyclerView.ViewHolder {
	public RecyclerView rv_RecyclerView;
	public CircleImageView cv_head;
	public EmojiEditText et_content;
	public RelativeLayout ly_bg;
	public View noCommentDefault;
	public ImageView ivCornerLogo;
	/**
	 * Visibility values stored with the holder: the placeholder state starts VISIBLE and the list
	 * state GONE. This class never applies them to any view.
	 */
	public int defaultCommentVisibility = View.VISIBLE;
	public int recycleCommentVisibility = View.GONE;

	public ViewHolderComment(View itemView) {
		super(itemView);
		ly_bg = (RelativeLayout) itemView.findViewById(R.id.ly_bg);
		cv_head = (CircleImageView) itemView.findViewById(R.id.cv_head);
		et_content = (EmojiEditText) itemView.findViewById(R.id.et_content);
		rv_RecyclerView = (RecyclerView) itemView.findViewById(R.id.rv_RecyclerView);
		noCommentDefault = itemView.findViewById(R.id.no_comment_default);
		ivCornerLogo = itemView.findViewById(R.id.iv_comment_vip_corner_logo);
	}
}
