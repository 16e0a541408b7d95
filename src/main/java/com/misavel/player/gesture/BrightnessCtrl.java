/*
 * Adjusts the host activity's window brightness from a drag, clamped to 0.05..1.0. Sensitivity is
 * clamped to 1..5. On the first change() of a drag, the base level is read from the window, or
 * from the system setting when the window value is -1 (follow system). Each change() then sets
 * base + proportion*2*sensitivity/3, so the offset is always measured from the drag start and
 * never accumulates. stopMove() must be called at the end of each drag so the next drag starts
 * from the brightness just set.
 */
package com.misavel.player.gesture;

import android.app.Activity;
import android.content.ContentResolver;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * function:屏幕亮度管理
 */

public class BrightnessCtrl {
    private static final int SEN_DEFAULT = 3;
    private static final int SEN_MIN = 1;
    private static final int SEN_MAX = 5;
    private static final float B_MAX = 1.0f;
    private static final float B_MIN = 0.05f;

    private Activity mActivity = null;
    private float mBrightness = 0f;
    private float mBrightnessBefore = 0f;
    private boolean isFirstChange = true;
    private int mSensitivity = 0;

    /**
     * Out-of-range sensitivity is clamped rather than rejected, so 0 becomes 1 and 9 becomes 5.
     */
    public BrightnessCtrl(Activity activity, int sensitivity) {
        mActivity = activity;

        if (sensitivity > SEN_MAX) {
            sensitivity = SEN_MAX;
        } else if (sensitivity < SEN_MIN) {
            sensitivity = SEN_MIN;
        }
        mSensitivity = sensitivity;

        initBrightnessTouch();
    }

    public BrightnessCtrl(Activity activity) {
        this(activity, SEN_DEFAULT);
    }

    /**
     * 以WindowManager.LayoutParams.buttonBrightness作为初值
     */
    private void initBrightnessTouch() {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        // This is only a seed, because the first change() of every drag overwrites mBrightness
        // with the window's screenBrightness.
        mBrightness = lp.buttonBrightness;
        mBrightnessBefore = mBrightness;
        mActivity.getWindow().setAttributes(lp);
    }

    /**
     * proportion is a signed fraction of the drag relative to the drag start. For example, with
     * base 0.5, sensitivity 3 and proportion 0.1, the result is 0.1*2*3/3 + 0.5 = 0.7. With
     * sensitivity 5 the same drag gives about 0.83.
     */
    public void change(float proportion) {
        if (isFirstChange) {
            mBrightness = mActivity.getWindow().getAttributes().screenBrightness;
            // -1 is the window's "no override" value, so the real starting level comes from the
            // system setting. If that setting is missing, the base stays -1 and most upward drags
            // clamp to B_MIN.
            if (mBrightness == -1f) {
                mBrightness = getSystemBrightness();
            }

            isFirstChange = false;
        }

        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        // 相对于本次滑动开始时的亮度计算
        float brightness = proportion * 2f * (float) mSensitivity / (float) SEN_DEFAULT + mBrightness;
        if (brightness > B_MAX) {
            brightness = B_MAX;
        } else if (brightness < B_MIN) {
            brightness = B_MIN;
        }
        lp.screenBrightness = brightness;
        mActivity.getWindow().setAttributes(lp);
    }

    public void stopMove() {
        // Stores the level reached as the base for the next drag, and re-arms the first-change
        // read.
        mBrightness = mActivity.getWindow().getAttributes().screenBrightness;
        isFirstChange = true;
    }

    /**
     * 返回当前窗口亮度乘以100的值
     */
    public int getBrightNess() {
        // For example, 0.7 gives 70. A window still at -1 gives -100.
        return (int) (mActivity.getWindow().getAttributes().screenBrightness * 100f);
    }

    //得到系统当前亮度值
    public float getSystemBrightness() {
        ContentResolver resolver = mActivity.getContentResolver();
        int systemBrightness = -1;
        try {
            systemBrightness = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS);
            // The setting is an int from 0 to 255, so 128 maps to about 0.5.
            return (float) systemBrightness / 255;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return -1f;
        }
    }
}
