/*
 * A popup window inflated from a layout and anchored below a view, offset by the gravity given at
 * construction. show(x, y) displays it only when the anchor's context is a non-finishing Activity,
 * or updates it if it is already showing. Each show cancels any pending hide on the SWToast
 * handler and, with auto-hide on, posts a new one; dismiss also clears that pending hide.
 */
package com.misavel.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.misavel.utils.SWToast;

public class ViewCtrlPopWnd extends PopupWindow {

    private static final int HIDE_DELAY_MS = 4000;
    private static final boolean AUTO_HIDE = false;

    protected View mVShowParent = null;
    private boolean mAutoHide;
    private int mGravity = Gravity.LEFT;

    /**
     * -1, which PopupWindow also treats as MATCH_PARENT, tells show to set the width to the
     * anchor's current width.
     */
    private int mWidth = -1;

    @SuppressLint("InflateParams")
    public ViewCtrlPopWnd(View view, int layout, int anim, int gravity, int w, int h, boolean autoHide) {
        super(LayoutInflater.from(view.getContext()).inflate(layout, null), w, h);
        mWidth = w;
        if (anim > 0)
            setAnimationStyle(anim);
        mVShowParent = view;
        mAutoHide = autoHide;
        mGravity = gravity;
        setFocusable(true);
    }

    public ViewCtrlPopWnd(View view, int layout, int anim, int gravity, int w, int h) {
        this(view, layout, anim, gravity, w, h, AUTO_HIDE);
    }

    /**
     * The gravity argument is not used: placement follows mGravity from the constructor, at zero
     * offset.
     */
    public void showAtLocation(View parent, int gravity) {
        super.showAtLocation(parent, mGravity, 0, 0);
    }

    public synchronized void show(int xLoc, int yLoc) {
        if (!checkActivityIsFinishing()) { return; }
        if (!isShowing()) {

            // 变长
            if (- 1 == mWidth) {
                setWidth(mVShowParent.getWidth());
            }

            // 水平位置
            int x = xLoc;
            // The low four bits hold the horizontal gravity. Example: with the anchor 300 px wide
            // and the popup 200 px, CENTER_HORIZONTAL adds 50 to x and RIGHT adds 100.
            int lr = mGravity & 0x0f;
            switch (lr) {
                case Gravity.CENTER_HORIZONTAL:
                    x += (mVShowParent.getWidth() - getWidth()) / 2;
                    break;
                case Gravity.LEFT:
                    x += 0;
                    break;
                case Gravity.RIGHT:
                    x += mVShowParent.getWidth() - getWidth();
                    break;
                default:
                    x += 0;
                    break;
            }
            // 垂直位置
            int y = 0;
            // The next four bits hold the vertical gravity. showAsDropDown places the popup below
            // the anchor, so a negative y moves it up. Example: anchor 40 px and popup 100 px
            // high, TOP gives -40 and CENTER_VERTICAL -70.
            int tb = mGravity & 0xf0;
            switch (tb) {
                case Gravity.BOTTOM:
                    y = - getHeight();
                    break;
                case Gravity.TOP:
                    y = - mVShowParent.getHeight();
                    break;
                case Gravity.CENTER_VERTICAL:
                    y = - (mVShowParent.getHeight() + getHeight()) / 2;
                    break;
                default:
                    y = 0;
                    break;
            }
            y += yLoc;

            showAsDropDown(mVShowParent, x, y);
        } else {
            update();
        }
        // Removing first makes a repeat show restart the delay instead of queueing a second hide.
        SWToast.getToast().getHandler().removeCallbacks(mRunnable);

        if (mAutoHide)
            SWToast.getToast().getHandler().postDelayed(mRunnable, HIDE_DELAY_MS);
    }

    private Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            dismiss();
        }
    };

    protected boolean checkActivityIsFinishing() {
        if (null == mVShowParent || null == mVShowParent.getContext()) {
            return false;
        }

        // The anchor's context must be an Activity, as it is cast directly; the method returns
        // true only when that Activity is not finishing.
        Activity acty = (Activity) mVShowParent.getContext();
        return null != acty && (! acty.isFinishing());
    }

    /**
     * Dismissing first forces a fresh placement rather than update().
     */
    public synchronized void show() {
        dismiss();
        show(0, 0);
    }

    @Override
    public synchronized void dismiss() {
        SWToast.getToast().getHandler().removeCallbacks(mRunnable);
        super.dismiss();
    }
}
