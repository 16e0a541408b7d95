package com.android.devlib.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/** Container of a picture pager: touches anywhere on it (dots, title bar) drive the pager. */
public class MyRelativeLayout extends RelativeLayout {

	private ViewPager viewpager;

	public MyRelativeLayout(Context context) {
		super(context);
	}

	public MyRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewpager(ViewPager viewpager) {
		this.viewpager = viewpager;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (viewpager != null) {
			return viewpager.dispatchTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}
}
