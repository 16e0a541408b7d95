/*
 * Loading dialog that shows an animated spinner image and an optional line of text. create()
 * inflates the layout and fills the view fields. On a dialog built only by a constructor, the text
 * setters do nothing and the background setters need create() to have run. The spinner's frame
 * animation starts when the window focus changes, not when the dialog is created.
 */
package com.misavel.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.misavel.R;

public class DialogProgress extends Dialog {
	private TextView mProgressText = null;
	private View mContentView = null;

	public DialogProgress(Context context, int theme) {
		super(context, theme);
	}

	public DialogProgress(Context context) {
		this(context, R.style.basebase_dialog_self);
	}

	/**
	 * A resource id always makes the text visible, unlike the String overload, which hides the
	 * text when it is null or empty.
	 */
	public void setText(int resId) {
		if (mProgressText != null) {
			mProgressText.setText(resId);
			mProgressText.setVisibility(View.VISIBLE);
		}
	}

	public void setText(String text) {
		if (mProgressText != null) {
			if (text == null || text.length() == 0) {
				mProgressText.setVisibility(View.GONE);
			} else {
				mProgressText.setText(text);
				mProgressText.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * mContentView is set only by create(), so these background setters need a dialog made by that
	 * factory.
	 */
	public void setBackgroundResource(int id) {
		mContentView.setBackgroundResource(id);
	}

	public void setBackgroundColor(int color) {
		mContentView.setBackgroundColor(color);
	}

	@SuppressLint("NewApi")
	public void setBackground(Drawable d) {
		mContentView.setBackground(d);
	}

	/**
	 * Runs on every focus change, whether focus is gained or lost; the progress image's background
	 * must be an AnimationDrawable for the cast to succeed.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		ImageView imageView = (ImageView) findViewById(R.id.progress);
		AnimationDrawable spinner = (AnimationDrawable) imageView.getBackground();
		spinner.start();
	}

	public static DialogProgress create(
			Context context, CharSequence message, 
			boolean canceledOnTouchOutside, boolean cancelable,
			int progressId, final DialogInterface.OnCancelListener listener) {
		DialogProgress dialog = new DialogProgress(context, R.style.basebase_dialog_self);
		dialog.setTitle("");
		dialog.setContentView(R.layout.basebase_dialog_progress);
		dialog.mContentView = (View) dialog.findViewById(R.id.all);
		// A progressId of 0 or below keeps the spinner background given by the layout.
		if (progressId > 0) {
			ImageView img = (ImageView) dialog.findViewById(R.id.progress);
			img.setBackgroundResource(progressId);
		}
		dialog.mProgressText = (TextView) dialog.findViewById(R.id.progress_text);
		if (message == null || message.length() == 0) {
			dialog.mProgressText.setVisibility(View.GONE);
		} else {
			dialog.mProgressText.setText(message);
			dialog.mProgressText.setVisibility(View.VISIBLE);
		}

		dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(listener);
		 // Gravity is written into the live attributes object; the same object then gets a light
		 // 0.2 dim and is applied back to the window.
		 dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.dimAmount = 0.2f;
		dialog.getWindow().setAttributes(lp);
		return dialog;
	}
}
