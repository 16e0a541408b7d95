/*
 * ViewPager that reports a tap on the current page to an OnSingleTouchListener and shares touch
 * events with the view two levels up. On down it records the start point and asks that ancestor
 * not to intercept. During moves it lets the ancestor take over only for mostly vertical downward
 * drags. On up, a movement of at most 5 pixels counts as a tap.
 */
package com.android.wjtv.view.commonview;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class SignerClickViewPager extends ViewPager {

	public SignerClickViewPager(Context context) {
		super(context);
	}

	public SignerClickViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static interface OnSingleTouchListener {
		public void onSingleTouch(int positon);
	}

	private static final double MIN_FLIP_DISTANCE = 5.0;
	private OnSingleTouchListener onSingleTouchListener;

	PointF downP = new PointF();
	PointF curP = new PointF();

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean result = true;
		curP.x = ev.getX();
		curP.y = ev.getY();

		if (ev.getAction() == MotionEvent.ACTION_DOWN) {	
            downP.x = ev.getX();	        	
            downP.y = ev.getY();		
			getParent().getParent().requestDisallowInterceptTouchEvent(true);
		}
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			
			// The angle from vertical comes from cos = |dy| / distance; e.g. dx 3 and dy 4 give
			// distance 5, cos 0.8 and about 37 degrees, so the ancestor may intercept. The
			// distance is never zero here, because dy is positive.
			if (curP.y > downP.y) {
				double a = Math.sqrt((downP.x - curP.x) * (downP.x - curP.x)
						+ (downP.y - curP.y) * (downP.y - curP.y));
				double sita = Math.abs(downP.y - curP.y) / a;
				double angle = Math.acos(sita) * (180 / Math.PI);
				if (angle <= 45) {
					// 接近竖直的下滑，允许上层拦截touch事件
					getParent().getParent().requestDisallowInterceptTouchEvent(false);
				} else {
					// 其它角度请求上层不拦截touch事件
					getParent().getParent().requestDisallowInterceptTouchEvent(true);
				}
			} else {		
				getParent().getParent().requestDisallowInterceptTouchEvent(true);
			}
		}
		if(ev.getAction() == MotionEvent.ACTION_UP){	
			// A tap skips super.onTouchEvent for this up event and returns true.
			if (distance(curP.x, downP.x, curP.y, downP.y) <= MIN_FLIP_DISTANCE) {
				onSingleTouch(getCurrentItem());
			} else {
				result = super.onTouchEvent(ev);
			}
		}else{	
			result = super.onTouchEvent(ev);		
		}			
		return result;
	}

	private double distance(float x1, float x2, float y1, float y2) {
		return Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
	}
	
	 
	public void onSingleTouch(int postion) {
		if (onSingleTouchListener != null) {
			onSingleTouchListener.onSingleTouch(postion);
		}
	}

	public void setOnSingleTouchListener(
			OnSingleTouchListener onSingleTouchListener) {
		this.onSingleTouchListener = onSingleTouchListener;
	}

}
