/*
 * Is a PopupWindow anchored to a parent view. The constructor inflates the content and stores
 * gravity, offsets and auto-hide. show either places the popup with showAsDropDown at a position
 * worked out from the gravity, or, if it is already showing, updates it. With auto-hide on, show
 * also schedules dismissal on SWToast's handler after 4000 ms, and dismiss clears any pending
 * dismissal.
 */
package com.misavel.widget;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.misavel.utils.SWToast;

public class PopWnd extends PopupWindow {
	private static final boolean AUTO_HIDE = false; // 是否自动隐藏
	private static final int HIDE_DELAY_MS = 4000; // 多少毫秒后自动隐藏

	protected View mVShowParent = null;
	private int mGravity = Gravity.LEFT;
	/**
	 * Remembers a MATCH_PARENT request so that show can replace it with the parent's real width.
	 */
	private int mWidth = LayoutParams.MATCH_PARENT;
	private int mX = 0;
	private int mY = 0;

	private boolean mAutoHide;
	/**
	 * A single Runnable instance, so removeCallbacks can find and drop the one posted earlier.
	 */
	private Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			dismiss();	
		}
	};

	/**
	 * Auto-hide takes the default AUTO_HIDE, which is off.
	 */
	public PopWnd(View vShowParent, int iViewId, int animStyle, int gravity,
			int width, int height, int x, int y) {
		this(vShowParent, iViewId, animStyle, gravity, width, height, x, y,
				AUTO_HIDE);
	}

	@SuppressLint("InflateParams")
	public PopWnd(View vShowParent, int iViewId, int animStyle, int gravity,
			int width, int height, int x, int y, boolean isAutoHide) {
		super(LayoutInflater.from(vShowParent.getContext()).inflate(iViewId,
				null), width, height);
		mWidth = width;
		mX = x;
		mY = y;
		// An animStyle of 0 or less leaves the PopupWindow's default animation.
		if (animStyle > 0)
			setAnimationStyle(animStyle);
		mVShowParent = vShowParent;
		mAutoHide = isAutoHide;
		mGravity = gravity;
	}

	public synchronized void show() {
		if (!isShowing()) {
			// The offsets below subtract getWidth(), so MATCH_PARENT is replaced with the parent's
			// width in pixels before any arithmetic.
			if (LayoutParams.MATCH_PARENT == mWidth) {
				setWidth(mVShowParent.getWidth());
			}
			int xoff = 0;
			int yoff = 0;
			// showAsDropDown puts the popup's top-left at the parent's bottom-left, so negative
			// yoff moves it up. For a 400×200 parent and a 200×100 popup with CENTER, xoff =
			// (400−200)/2 = 100 and yoff = −(200+100)/2 = −150, which leaves a 50 px margin above
			// and below. A gravity not listed keeps 0,0 and drops below the parent's left edge.
			switch (mGravity) {
			case Gravity.TOP:
			case Gravity.TOP | Gravity.CENTER_HORIZONTAL:
			case Gravity.TOP | Gravity.FILL_HORIZONTAL:
				xoff = (mVShowParent.getWidth() - getWidth()) / 2;
				yoff = -mVShowParent.getHeight();
				break;
			case Gravity.BOTTOM:
			case Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM:
			case Gravity.BOTTOM | Gravity.FILL_HORIZONTAL:
				xoff = (mVShowParent.getWidth() - getWidth()) / 2;
				yoff = -getHeight();
				break;
			case Gravity.LEFT:
			case Gravity.LEFT | Gravity.CENTER_VERTICAL:
			case Gravity.LEFT | Gravity.FILL_VERTICAL:
				xoff = 0;
				yoff = -(mVShowParent.getHeight() + getHeight()) / 2;
				break;
			case Gravity.RIGHT:
			case Gravity.CENTER_VERTICAL | Gravity.RIGHT:
			case Gravity.RIGHT | Gravity.FILL_VERTICAL:
				xoff = mVShowParent.getWidth() - getWidth();
				yoff = -getHeight() - (mVShowParent.getHeight() - getHeight())
						/ 2;
				break;
			case Gravity.RIGHT | Gravity.TOP:
				xoff = mVShowParent.getWidth() - getWidth();
				yoff = -mVShowParent.getHeight();
				break;
			case Gravity.CENTER | Gravity.CENTER_HORIZONTAL
					| Gravity.CENTER_VERTICAL:
				xoff = (mVShowParent.getWidth() - getWidth()) / 2;
				yoff = -(mVShowParent.getHeight() + getHeight()) / 2;
				break;
			}
			// The caller's x and y are added after the gravity offset, so they nudge the popup
			// from that spot.
			xoff += mX;
			yoff += mY;
			showAsDropDown(mVShowParent, xoff, yoff);
		} else {
			// Already showing: the popup is refreshed from its current settings and the position
			// is not worked out again.
			update();
		}
		// 自动隐藏
		SWToast.getToast().getHandler().removeCallbacks(mRunnable);
		// The removeCallbacks just above makes each show restart the 4000 ms countdown instead of
		// queuing another dismiss.
		if(mAutoHide)
			SWToast.getToast().getHandler().postDelayed(mRunnable, HIDE_DELAY_MS);
	}
	
	@Override
	public synchronized void dismiss() {
		// Drops a pending auto-dismiss so that none fires later. When mRunnable itself calls
		// dismiss, this removal finds nothing and is harmless.
		SWToast.getToast().getHandler().removeCallbacks(mRunnable);
		super.dismiss();
	}
}
