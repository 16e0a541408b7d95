/*
 * Is a GridView that, unless setHaveScrollbar(true) is called, measures as tall as all its rows
 * and swallows drag moves, so its scrolling parent does the scrolling.
 */
package com.misavel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

public class OtherGridView extends GridView {

	private boolean haveScrollbar = false;

	public OtherGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public OtherGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OtherGridView(Context context) {
		super(context);
	}

	public void setHaveScrollbar(boolean haveScrollbar) {
		this.haveScrollbar = haveScrollbar;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 stays within the size bits a MeasureSpec leaves beside its two
		// mode bits.
		if (haveScrollbar == false) {
			int expandSpec = View.MeasureSpec.makeMeasureSpec(
					Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}

	}

	/**
	 * Returning true for ACTION_MOVE keeps drags from children and from the grid's own scrolling,
	 * while taps still pass through.
	 */
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_MOVE) {

			return true;
		}
		return super.dispatchTouchEvent(event);
	}
}
