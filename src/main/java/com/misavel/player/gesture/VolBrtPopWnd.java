/*
 * A square popup centered on a given view that shows a volume or brightness icon with a
 * caller-formatted value. Repeated show() calls cancel any pending dismissal and update the icon
 * and text in place. hide(delay) schedules dismissal through a runnable posted on the SWToast
 * handler.
 */
package com.misavel.player.gesture;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.misavel.R;
import com.misavel.utils.SWToast;

/**
 * 调节音量和亮度的保留页面窗口
 *    添加 保留窗口 弹窗
 *
 */

public class VolBrtPopWnd extends PopupWindow {
    private static final boolean AUTO_HIDE = false;

    private ImageView mIgV = null;
    private TextView mTxtV = null;
    private View mVShowParent = null;
    private boolean mAutoHide = false;

    public VolBrtPopWnd(View v) {
        this(v, AUTO_HIDE);
    }

    @SuppressLint("InflateParams")
    public VolBrtPopWnd(View v, boolean autoHide) {
        // The same dimension sets both width and height, so the popup is square.
        super(LayoutInflater.from(v.getContext()).inflate(R.layout.baseplayer_gesture_popup, null),
                v.getContext().getResources().getDimensionPixelSize(R.dimen.baseplayer_gesture_popup_height),
                v.getContext().getResources().getDimensionPixelSize(R.dimen.baseplayer_gesture_popup_height));

        mVShowParent = v;
        mAutoHide = autoHide;
        mIgV = (ImageView) getContentView().findViewById(R.id.image);
        mTxtV = (TextView) getContentView().findViewById(R.id.text);
    }

    public void show(boolean isVolume, String strNum) {
        // Cancels a dismissal scheduled by an earlier hide() or auto-hide, so continuous drags
        // keep it visible.
        SWToast.getToast().getHandler().removeCallbacks(mRunnable);

        if (isVolume) {
            mIgV.setImageResource(R.drawable.baseplayer_gesture_volume);
        } else {
            mIgV.setImageResource(R.drawable.baseplayer_gesture_bright);
        }
        // The text is shown as given; the caller decides the format, such as a percentage.
        mTxtV.setText(strNum);

        // The popup is placed only once and is then updated in place.
        if (!isShowing()) {
            showAtLocation(mVShowParent, Gravity.CENTER, 0, 0);
        }

        if (mAutoHide) {
            SWToast.getToast().getHandler().postDelayed(mRunnable, 500);
        }
    }

    public void hide(long delay) {
        // The latest delay replaces any earlier scheduled dismissal.
        SWToast.getToast().getHandler().removeCallbacks(mRunnable);
        SWToast.getToast().getHandler().postDelayed(mRunnable, delay);
    }

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };
}
