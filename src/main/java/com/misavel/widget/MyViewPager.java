/*
 * Is a ViewPager with two switches. setNoScroll turns off user swiping, and setmNoScrollAnimation
 * makes the one-argument setCurrentItem jump to the page without animating.
 */
package com.misavel.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyViewPager extends ViewPager {
	
	private boolean mNoScroll = false;
	private boolean mNoScrollAnimation = false;

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setNoScroll(boolean noScroll) {
		this.mNoScroll = noScroll;
	}
	
	public void setmNoScrollAnimation(boolean mNoScrollAnimation) {
		this.mNoScrollAnimation = mNoScrollAnimation;
	}
	
	 /**
     * Set the currently selected page, with a smooth scroll unless
     * scroll animation has been disabled.
     *
     * @param item Item index to select
     */
	@Override
	public void setCurrentItem(int item) {
		// For example, with mNoScrollAnimation false, setCurrentItem(2) passes smoothScroll true.
		// The two-argument form below ignores the flag.
		super.setCurrentItem(item, !mNoScrollAnimation);
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		super.setCurrentItem(item, smoothScroll);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false here and from onInterceptTouchEvent means the pager neither takes nor
		// steals touches, so pages change only through setCurrentItem.
		if (mNoScroll)
			return false;
		else
			return super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (mNoScroll)
			return false;
		else
			return super.onInterceptTouchEvent(event);
	}

}
