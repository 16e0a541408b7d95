/*
 * Loading indicator kept as a plain inflated view that has no parent, so it appears only once a
 * caller adds getViewRoot() to a layout. show and dismiss toggle its visibility and start or stop
 * the frame animation on the spinner's background. setSpeed shows a formatted download rate or
 * hides it.
 */
package com.misavel.player.ctrl;

import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.misavel.R;
import com.misavel.utils.Tools;

/**
 * 播放器Loading控件
 */
public class LoadingCtrl2 {
	private ImageView ivLoading=null;
	private TextView mVTxtSpeed = null;
	private View mVRoot = null;
	private final AnimationDrawable loadingAnimation;


	public LoadingCtrl2(View parent) {
		mVRoot = LayoutInflater.from(parent.getContext()).inflate(R.layout.baseplayer_loading,null);
		ivLoading=(ImageView)mVRoot.findViewById(R.id.imageView2);
		// The layout must give this ImageView an AnimationDrawable background, or the cast throws
		// ClassCastException.
		loadingAnimation = (AnimationDrawable)ivLoading.getBackground();
		mVTxtSpeed = (TextView) mVRoot.findViewById(R.id.speed);
		// The indicator starts hidden, with its animation stopped.
		dismiss();
	}

	public View getViewRoot(){
		return mVRoot;
	}

	public  void setSpeed(long speed) {
		// A negative speed clears and hides the text. Zero or more is formatted by
		// Tools.getShowContentBytes with "/s" appended and shown.
		if(speed<0){
			mVTxtSpeed.setText("");
			dismissSpeed();
		}else{
			mVTxtSpeed.setText(Tools.getShowContentBytes(speed) + "/s");
			mVTxtSpeed.setVisibility(View.VISIBLE);
		}
	}

	public void dismissSpeed() {
		mVTxtSpeed.setVisibility(View.GONE);
	}

	public boolean isShowing(){
		return mVRoot.getVisibility()==View.VISIBLE ;
	}

	public void show(){
		mVRoot.setVisibility(View.VISIBLE);
		loadingAnimation.start();
	}

	public void dismiss(){
		mVRoot.setVisibility(View.GONE);
		loadingAnimation.stop();
	}
}
