/*
 * Loading indicator shown as a square popup centred over the parent, with the loading-width
 * dimension used for both sides and 0 as the animation style.
 */
package com.misavel.player.ctrl;

import android.view.Gravity;
import android.view.View;

import com.misavel.R;

/**
 * 播放器Loading控件
 */
public class LoadingCtrl extends PlayerCtrlPopWnd {
	public LoadingCtrl(View parent) {
		super(parent, 
				R.layout.baseplayer_loading, 
				0, 
				Gravity.CENTER, 
				parent.getResources().getDimensionPixelSize(R.dimen.baseplayer_loading_width), 
				parent.getResources().getDimensionPixelSize(R.dimen.baseplayer_loading_width));
	}
}
