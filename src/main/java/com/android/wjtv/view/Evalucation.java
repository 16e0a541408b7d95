/*
 * Opens a full-width popup over the given anchor view, with a text box and close and save images,
 * then focuses the box and raises the soft keyboard shortly after. Both constructors run the same
 * steps in order: screen size first, because the popup width uses it; then the popup build, which
 * also looks up the child views; then the click listeners on those views. Save only checks for
 * blank input, while close and cancel dismiss the popup when it is showing.
 */
package com.android.wjtv.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.wjtv.R;

import java.util.Timer;
import java.util.TimerTask;

public class Evalucation implements View.OnClickListener {

	private Context context;
	private ImageView image_close, image_save;
	private EditText et_enput_evaluation;
	private int screenWidth, screenHeight;
	private View view;
	private BasePopupWindow basePopupWindow;
	private String value;

	public Evalucation(Context context, View view, String shop_id) {
		this.context = context;
		this.view = view;
		calcScreenSize();
		evalucation();
		lintener();

	}

	public Evalucation(Context context, View view) {
		this.context = context;
		this.view = view;
		calcScreenSize();
		evalucation();
		lintener();

	}

	private void lintener() {
		image_close.setOnClickListener(this);
		image_save.setOnClickListener(this);

	}

	private void evalucation() {
		View dialogview = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.evalucation, null);
		// MATCH_PARENT is passed through as the popup height, so the popup fills its parent
		// vertically while its width is the screen width in pixels.
		basePopupWindow = new BasePopupWindow(context, screenWidth, ViewGroup.LayoutParams.MATCH_PARENT);

		basePopupWindow.menu_press(view, dialogview);
		image_close = (ImageView) dialogview.findViewById(R.id.image_close);
		image_save = (ImageView) dialogview.findViewById(R.id.image_save);
		et_enput_evaluation = (EditText) dialogview
				.findViewById(R.id.et_enput_evaluation);
		// 获取键盘输入焦点
		et_enput_evaluation.setFocusableInTouchMode(true);
		et_enput_evaluation.requestFocus();
		// The keyboard request waits 100 ms on a Timer thread so the text box is attached and
		// focused first; the timer cancels itself after its single run.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) et_enput_evaluation
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);

				inputManager.showSoftInput(et_enput_evaluation, 0);
				timer.cancel();

			}
		}, 100);

	}

	private void calcScreenSize() {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.image_close:
			cancel();
			break;
		case R.id.image_save:
			value = et_enput_evaluation.getText().toString();
			// Whitespace-only input counts as empty, e.g. "  " trims to "" and shows the toast;
			// any other text is only kept in value.
			if ("".equals(value.trim())) {
				Toast.makeText(context, R.string.enter_comment,
						Toast.LENGTH_SHORT).show();
			}
			break;

		}

	}

	/**
	 * 提供评论页面的显示或隐藏
	 */
	public boolean isshow() {

		return basePopupWindow != null && basePopupWindow.isWindowShow();

	}

	public void cancel() {
		if (isshow()) {
			basePopupWindow.dismissMewins(context);
		}

	}

}
