/*
 * Base popup for player controls that inflates a layout and, on show, places it over an anchor
 * view. It uses showAsDropDown with offsets computed from a gravity value: a drop-down sits below
 * the anchor's bottom-left corner, so negative y offsets pull it back over the anchor. Subclasses
 * pass the layout, animation, gravity, size and optional extra offsets through the constructors.
 * show either positions a hidden popup or just updates a visible one, then restarts an optional
 * auto-hide timer on SWToast's handler. dismiss cancels that timer so a pending hide cannot fire
 * on a popup that is already closed.
 */
package com.misavel.player.ctrl;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.misavel.utils.SWToast;

/**
 * 播放器控制界面基类
 */
public class PlayerCtrlPopWnd extends PopupWindow {
    private static final String TAG = "PlayerCtrlPopWnd";
    protected View mVShowParent = null;
    private int mGravity = Gravity.LEFT;
    private boolean mAutoHide = false;
    /**
     * Kept so that MATCH_PARENT can be detected at show time, when the anchor's real width is
     * known.
     */
    private int mWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    private static final int HIDE_DELAY_MS = 4000;

    /**
     * Chains with AUTO_HIDE, which is false, so popups built this way stay up until they are
     * dismissed.
     */
    public PlayerCtrlPopWnd(View vShowParent, int layoutId, int animateStyle, int gravity, int width, int height) {
        this(vShowParent, layoutId, animateStyle, gravity, width, height, AUTO_HIDE);
    }

    private static final boolean AUTO_HIDE = false;

    @SuppressLint("InflateParams")
    public PlayerCtrlPopWnd(View mVShowParent, int layoutId, int animateStyle, int gravity, int width, int height, boolean autoHide) {
        super(LayoutInflater.from(mVShowParent.getContext()).inflate(layoutId, null), width, height);
        mWidth = width;
        // Zero or a negative value means no custom animation, so PopupWindow's default is kept.
        if (animateStyle > 0) {
            setAnimationStyle(animateStyle);
        }
        this.mVShowParent = mVShowParent;
        mAutoHide = autoHide;
        mGravity = gravity;
    }

    private int offsetX = 0;
    private int offsetY = 0;

    /**
     * These extra offsets are added after the gravity-based offsets in show; for example, a LEFT
     * popup with offsetX 20 sits 20 px from the anchor's left edge.
     */
    public PlayerCtrlPopWnd(View mVShowParent, int layoutId, int animateStyle, int gravity, int width, int height, int offsetX, int offsetY) {
        this(mVShowParent, layoutId, animateStyle, gravity, width, height, AUTO_HIDE);
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public synchronized void show() {
        int xOffset = 0;
        int yOffset = 0;
        if (!isShowing()) {
            // A MATCH_PARENT popup takes the anchor's current width, so the anchor must be laid
            // out before the first show.
            if (ViewGroup.LayoutParams.MATCH_PARENT == mWidth) {
                setWidth(mVShowParent.getWidth());
            }
            switch (mGravity) {
                case Gravity.CENTER:
                    xOffset = (mVShowParent.getWidth() - getWidth()) / 2;
                    // Example: an anchor of 1080x600 and a popup of 200x100 give x 440 and y -350.
                    // That puts the popup's top 250 px below the anchor's top, centred both ways.
                    yOffset = -(mVShowParent.getHeight() + getHeight()) / 2;
                    break;
                case Gravity.TOP:
                case Gravity.TOP | Gravity.CENTER_HORIZONTAL:
                case Gravity.TOP | Gravity.FILL_HORIZONTAL:
                    xOffset = (mVShowParent.getWidth() - getWidth()) / 2;
                    yOffset = -mVShowParent.getHeight();
                    break;
                case Gravity.BOTTOM:
                case Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL:
                case Gravity.BOTTOM | Gravity.FILL_HORIZONTAL:
                    xOffset = (mVShowParent.getWidth() - getWidth()) / 2;
                    yOffset = -getHeight();
                    break;
                case Gravity.CENTER_VERTICAL | Gravity.RIGHT:
                case Gravity.RIGHT:
                case Gravity.FILL_VERTICAL | Gravity.RIGHT:
                    xOffset = mVShowParent.getWidth() - getWidth();
                    // Right-aligned and vertically centred: with the sizes above, y is -100 - 250
                    // = -350, the same as the centred case.
                    yOffset = -getHeight() - (mVShowParent.getHeight() - getHeight()) / 2;
                    break;
                case Gravity.LEFT:
                case Gravity.CENTER_VERTICAL | Gravity.LEFT:
                case Gravity.FILL_VERTICAL | Gravity.LEFT:
                    xOffset = 0;
                    yOffset = -(mVShowParent.getHeight() + getHeight()) / 2;
                    break;
                case Gravity.TOP | Gravity.RIGHT:
                    xOffset = mVShowParent.getWidth() - getWidth();
                    yOffset = -mVShowParent.getHeight();
                    break;
                // Any other gravity leaves both offsets at 0, so the popup hangs just below the
                // anchor's bottom-left corner before the extra offsets are added.
                default:
                    break;
            }
            xOffset += offsetX;
            yOffset += offsetY;
            showAsDropDown(mVShowParent, xOffset, yOffset);
        } else {
            // Already visible: only refresh it, without repositioning.
            update();
        }
        // Removing first means each show restarts the full 4000 ms countdown instead of stacking
        // hides.
        SWToast.getToast().getHandler().removeCallbacks(mRunnable);
        if (mAutoHide)
            SWToast.getToast().getHandler().postDelayed(mRunnable, HIDE_DELAY_MS);
    }

    @Override
    public synchronized void dismiss() {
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
