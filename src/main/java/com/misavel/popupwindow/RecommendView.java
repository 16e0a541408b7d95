/*
 * Shows a centered popup with an icon plus close and next buttons, leaving all click handling to
 * the listener the caller passes in. The two size arguments given to ViewCtrlPopWnd come from the
 * live display metrics rather than from resources.
 */
package com.misavel.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.misavel.R;
import com.misavel.widget.ViewCtrlPopWnd;

public class RecommendView extends ViewCtrlPopWnd {

	private View mView;
	private ImageView iv_close,iv_next,iv_icon;

	private Context mContext;
	private View.OnClickListener mOnClickListener;
	public RecommendView(View parent, Context mContext,View.OnClickListener mOnClickListener) {
		// The smaller display dimension is passed first and the larger second, so a 1080 by 1920
		// screen gives 1080 and 1920 in either orientation.
		super(parent, R.layout.recommend_view, R.style.baseplayer_anim_scale, Gravity.CENTER,
				Math.min(parent.getContext().getResources().getDisplayMetrics().heightPixels, parent.getContext().getResources().getDisplayMetrics().widthPixels),
				Math.max(parent.getContext().getResources().getDisplayMetrics().heightPixels, parent.getContext().getResources().getDisplayMetrics().widthPixels));
		this.mContext = mContext;
		this.mOnClickListener = mOnClickListener;
		//点空白处时，隐藏掉pop窗口
		this.setBackgroundDrawable(new ColorDrawable(0x00000000));
		setOutsideTouchable(true);
		this.setTouchable(true);
		mView = this.getContentView();
		initView();
	}

	private void initView() {
		iv_icon = (ImageView) mView.findViewById(R.id.iv_icon);
		iv_close = (ImageView) mView.findViewById(R.id.iv_close);
		iv_next = (ImageView) mView.findViewById(R.id.iv_next);
		// One listener serves both buttons, so it has to tell them apart by view id. iv_icon gets
		// no listener.
		iv_close.setOnClickListener(mOnClickListener);
		iv_next.setOnClickListener(mOnClickListener);
	}

}
