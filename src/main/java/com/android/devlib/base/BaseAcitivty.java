/*
 * Each screen adds itself to the application's shared activity list for its lifetime, so exit can
 * finish it, and it gets typed view lookup plus one reusable loading dialog.
 */
package com.android.devlib.base;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.android.devlib.application.BaseApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Template of a screen: onCreate sets the layout from getContentView, then runs initViews,
 * initListener and initData in that order. The screen is the click listener of its views.
 */
public abstract class BaseAcitivty extends Activity implements View.OnClickListener {

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options = BaseApplication.OPTIONS;
	private ProgressDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with the removal in onDestroy, so the list holds only screens that have not been
		// destroyed.
		BaseApplication.activities.add(this);
		// The layout must be set before initViews, or its findViewById lookups return null.
		setContentView(getContentView());
		initViews();
		initListener();
		initData();
	}

	@Override
	protected void onDestroy() {
		// Dismissed before the screen is torn down, so the dialog does not outlive its window.
		dismissLoading();
		BaseApplication.activities.remove(this);
		super.onDestroy();
	}

	public abstract int getContentView();

	protected abstract void initViews();

	protected abstract void initListener();

	protected abstract void initData();

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int id) {
		// A wrong T is not caught here: the ClassCastException surfaces at the caller's
		// assignment; a missing id gives null.
		return (T) findViewById(id);
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(View parent, int id) {
		return (T) parent.findViewById(id);
	}

	@Override
	public void onClick(View v) {
	}

	/** Target of the title bar's back button (android:onClick="onBack"). */
	public void onBack(View v) {
		finish();
	}

	public void showLoading(Context context, int resId) {
		// Built once with the first context given; later calls only change the message and show it
		// again.
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(context);
			loadingDialog.setCanceledOnTouchOutside(false);
		}
		loadingDialog.setMessage(context.getString(resId));
		loadingDialog.show();
	}

	public void dismissLoading() {
		closeDialog(loadingDialog);
	}

	public void closeDialog(Dialog dialog) {
		// The dialog is null when showLoading never ran, so that case does nothing.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
