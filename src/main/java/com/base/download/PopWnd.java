/*
 * A popup inflated from a layout and placed around an anchor view according to a gravity value,
 * plus an extra x/y offset, with optional hiding after 4 seconds. show computes offsets from the
 * anchor's bottom-left corner, which is where showAsDropDown puts the popup with zero offsets. It
 * schedules the hide on the handler obtained from SWToast, and dismiss cancels that pending call.
 */
package com.base.download;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.misavel.utils.SWToast;

/** 
* @ClassName: PopWnd 
* @Description: 下载弹出提示
*/
public class PopWnd extends PopupWindow {
	/**
	 * The anchor view; its size is read again on each show to compute offsets.
	 */
	protected View mVShowParent = null;
    private int mGravity = Gravity.LEFT;
    /**
     * MATCH_PARENT here means the popup is stretched to the anchor's width when shown.
     */
    private int mWidth = LayoutParams.MATCH_PARENT;
    private int mX = 0;
    private int mY = 0;
    private boolean mAutoHide;
    private static final int HIDE_DELAY_MS = 4000; 
    private static final boolean AUTO_HIDE = false;
    
    /**
     *	Creates a new instance of PopWnd.
     */
    @SuppressLint("InflateParams")
	public PopWnd(View vParent, int layoutId, int animationStyle, int gravity, int width, int height, int x, int y) {
    	// Passes AUTO_HIDE, which is false, so popups built this way stay until dismissed.
    	this(vParent, layoutId, animationStyle, gravity, width, height, x, y, AUTO_HIDE);
	}
    
    /**
     * Creates a new instance of PopWnd.
     */
    @SuppressLint("InflateParams")
	public PopWnd(View vParent, int layoutId, int animationStyle, int gravity, int width, int height, int x, int y, boolean autoHide) {
		super(LayoutInflater.from(vParent.getContext()).inflate(layoutId, null), width, height);        
        mWidth = width;
        mX = x;
        mY = y;
        
        // Zero or negative style ids leave the default animation in place.
        if (animationStyle > 0) {
        	setAnimationStyle(animationStyle);
		} 
        mVShowParent = vParent;
        mAutoHide = autoHide;
        mGravity = gravity;
	}
    
	public synchronized void show() {
		if (!isShowing()) {
			// The anchor's width is read at show time rather than at construction.
			if (LayoutParams.MATCH_PARENT == mWidth) {
				setWidth(mVShowParent.getWidth());
			}
			
			int x = 0; 
			int y = 0;
			// Negative y moves the popup up from below the anchor. For LEFT, with anchor height
			// 200 and popup height 100, y = -150, which puts the popup's top 50 below the anchor's
			// top and centers it vertically.
			switch (mGravity) {	// 9宫格六方位，即限制显示位置在parent的上下左右四方九个方位
            case Gravity.LEFT: 
            case Gravity.LEFT|Gravity.CENTER_VERTICAL:
            case Gravity.LEFT|Gravity.FILL_VERTICAL: {
            	y = -(mVShowParent.getHeight() + getHeight())/ 2;
            	break;
            }
            case Gravity.BOTTOM:
            case Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL:
            case Gravity.BOTTOM|Gravity.FILL_HORIZONTAL: {
            	// Raises the popup by its own height so its bottom lines up with the anchor's
            	// bottom, while x centers it horizontally.
            	y = -getHeight();
            	x = (mVShowParent.getWidth() - getWidth())/ 2;
            	break;
            }
            case Gravity.CENTER: {
            	y = -(mVShowParent.getHeight() + getHeight())/ 2;
            	x = (mVShowParent.getWidth() - getWidth())/ 2;
            	break;
            }
            case Gravity.RIGHT:
            case Gravity.RIGHT|Gravity.CENTER_VERTICAL:
            case Gravity.RIGHT|Gravity.FILL_VERTICAL: {
            	// Gives the same vertical centering as LEFT: -100 - (200 - 100) / 2 = -150; x
            	// lines up the right edges.
            	y = -getHeight() - (mVShowParent.getHeight() - getHeight())/ 2;
            	x = mVShowParent.getWidth() - getWidth();
            	break;
            }
            case Gravity.TOP|Gravity.RIGHT: {
            	y = -mVShowParent.getHeight();
            	x = mVShowParent.getWidth() - getWidth();
            	break;
            }
            case Gravity.FILL_HORIZONTAL|Gravity.TOP:
            case Gravity.CENTER_HORIZONTAL|Gravity.TOP:
            case Gravity.TOP: {
            	// Lifts the popup by the anchor's height so the two top edges line up.
            	y = -mVShowParent.getHeight(); 
            	x = (mVShowParent.getWidth() - getWidth())/ 2;
            	break;
            } 
            // Any other gravity leaves x and y at 0, so the popup hangs below the anchor's left
            // edge, shifted only by mX and mY.
            default: {
            	break;
            }
			}
			showAsDropDown(mVShowParent, x + mX, y + mY);
		}else {
			// A popup that is already visible is only updated; it is not moved to a recomputed
			// offset.
			update();
		}
        // 自动取消
		SWToast.getToast().getHandler().removeCallbacks(mRunnable);
		// Any pending hide was just cancelled, so each show with auto-hide restarts the full 4000
		// ms countdown instead of stacking hides.
		if (mAutoHide) {
			SWToast.getToast().getHandler().postDelayed(mRunnable, HIDE_DELAY_MS);
		}		
	}
	
	@Override
	public synchronized void dismiss() {
		// Cancels the pending hide so it cannot fire after a manual dismiss.
		SWToast.getToast().getHandler().removeCallbacks(mRunnable);
		super.dismiss();
	}
	
	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			dismiss();
		}
	};
}
