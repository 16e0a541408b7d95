/*
 * Is a GridView meant to sit inside a scrolling parent. Unless setHaveScrollbar(true) is called,
 * it measures tall enough to show every row, and it drops each ACTION_MOVE so the grid never
 * scrolls by drag.
 */
package com.misavel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

/**
 * 嵌套在scrollview的gridview
 */
public class GridViewInScrollView extends GridView {

	private boolean haveScrollbar = false;

	public GridViewInScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public GridViewInScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridViewInScrollView(Context context) {
		super(context);
	}

	public void setHaveScrollbar(boolean haveScrollbar) {
		this.haveScrollbar = haveScrollbar;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec keeps the mode in the top two bits, so Integer.MAX_VALUE >> 2 is a size
		// large enough for every row that still fits in the remaining bits.
		if (haveScrollbar == false) {
			// 两个参数中第一个指width, 第二个指height
			int expandSpec = View.MeasureSpec.makeMeasureSpec(
					Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}

	}

	/**
	 * Move events stop here with true and never reach the children or the grid's scrolling. Down
	 * and up events still go to super, so taps keep working.
	 */
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_MOVE) {

			return true;
		}
		return super.dispatchTouchEvent(event);
	}
}
