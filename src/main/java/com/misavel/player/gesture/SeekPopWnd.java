/*
 * A popup centered over a given view that shows seek feedback during a horizontal drag: a
 * direction icon and label, the current time in an accent color, and the total time in white.
 * show() can be called on every move; it cancels any pending dismissal and updates the text in
 * place. hide(delay) schedules dismissal by posting a runnable on the SWToast handler. In portrait
 * the popup is shifted upward by computeOffsetY().
 */
package com.misavel.player.gesture;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.misavel.R;
import com.misavel.utils.SWToast;
import com.misavel.utils.ScreenUtils;
import com.misavel.utils.TimeUtil;

/**
 * playerframe 保留窗口  用来显示 滑动手势 提示
 *  使用的R.layout.baseplayer_gesture_popup_new 布局
 *
 */

public class SeekPopWnd extends PopupWindow {
    /**
     * By default the popup stays visible until hide() is called.
     */
    private static final boolean AUTO_HIDE = false;

    private ImageView mIgV = null;
    private TextView mTxtV = null;
    private TextView mTvLeft = null;
    private TextView mTvRight = null;
    private View mVShowParent = null;
    /**
     * This is an ARGB value with full alpha.
     */
    private int mColorSeek = 0xfff4ac4e;
    private int mColorTotal = Color.WHITE;
    private boolean mAutoHide = false;


    public SeekPopWnd(View v) {
        this(v, AUTO_HIDE);
    }

    @SuppressLint("InflateParams")
    public SeekPopWnd(View v, boolean autoHide) {
        // The layout is inflated without a parent, and the fixed width and height come from
        // dimension resources.
        super(LayoutInflater.from(v.getContext()).inflate(R.layout.baseplayer_gesture_popup_new, null),
                v.getContext().getResources().getDimensionPixelSize(R.dimen.baseplayer_gesture_popup_width_new),
                v.getContext().getResources().getDimensionPixelSize(R.dimen.baseplayer_gesture_popup__height_new));

        mVShowParent = v;
        mAutoHide = autoHide;
        mIgV = (ImageView) getContentView().findViewById(R.id.image);
        mTxtV = (TextView) getContentView().findViewById(R.id.text);
        mTvLeft = (TextView) getContentView().findViewById(R.id.text_left);
        mTvRight = (TextView) getContentView().findViewById(R.id.text_right);
        mTxtV.setTextColor(mColorTotal);
    }

    public void show(boolean isLeft, int curPos, int totalPos) {
        // Removing the pending dismiss stops an earlier hide() from closing the popup mid-drag.
        SWToast.getToast().getHandler().removeCallbacks(mRunnable);

        if (isLeft) {
            mIgV.setImageResource(R.drawable.baseplayer_gesture_seek_left);
            mTxtV.setText(R.string.gesture_left);
        } else {
            mIgV.setImageResource(R.drawable.baseplayer_gesture_seek_right);
            mTxtV.setText(R.string.gesture_right);
        }

        // Both positions are formatted by TimeUtil with the same flag, so the two labels share one
        // layout.
        String left = TimeUtil.parsePlayerTime(curPos,true);
        String right = TimeUtil.parsePlayerTime(totalPos,true);
        mTvLeft.setText(left);
        mTvLeft.setTextColor(mColorSeek);
        mTvRight.setText(right);
        mTvRight.setTextColor(mColorTotal);

        // The popup is placed only on the first call; later calls just refresh the views.
        if (!isShowing()) {
            showAtLocation(mVShowParent, Gravity.CENTER, 0, -computeOffsetY());
        }

        if (mAutoHide) {
            // With auto-hide, the popup closes 500 ms after the last show() call.
            SWToast.getToast().getHandler().postDelayed(mRunnable, 500);
        }
    }

    /**
     * Any pending dismissal is replaced, so the most recent delay wins.
     */
    public void hide(long delay) {
        SWToast.getToast().getHandler().removeCallbacks(mRunnable);
        SWToast.getToast().getHandler().postDelayed(mRunnable, delay);
    }

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    /**
     * 计算y轴偏移量
     */
    private int computeOffsetY(){
        // In portrait the offset is (screen height - player height)/2. For example, 1920 and 600
        // give 660; show() negates it, moving the center from 960 to 300, which is the middle of
        // the top 600 px. Landscape uses no offset.
        int height = ScreenUtils.getScreenHeight(mVShowParent.getContext());

        //竖屏
        if(height > ScreenUtils.getScreenWidth(mVShowParent.getContext())){
            height = (height - mVShowParent.getContext().getResources().getDimensionPixelSize(R.dimen.fragment_player_height))/2;
        }else{
            height = 0;
        }

        return height;
    }
}
