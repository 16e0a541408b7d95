/*
 * Builds in code a black cover with a centred column: the device name, a state line and an exit
 * button. The owner fills the name from the selected casting device with setScreenDeviceText,
 * pushes state text with setDLNAstate and switches text sizes between full-screen and small
 * layouts. The exit button only forwards to the registered listener, leaving the owner to end the
 * casting. It starts in the small layout.
 */
package com.misavel.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvatix.dlna.entity.ClingDevice;
import com.cyvatix.dlna.service.manager.ClingManager;

/**
 * Cover over the player while a programme is cast to a TV: the TV's name, the cast state and a
 * button that ends the casting.
 */
public class ScreeningLayout extends FrameLayout {

    private final TextView mTvDevice;
    private final TextView mTvState;
    private final Button mBtnExit;
    /**
     * Optional; the exit button does nothing until one is set.
     */
    private OnViewClickListenner mListener;

    public ScreeningLayout(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        // Not clickable: taps and drags go through to the player's gestures, which drive the TV while casting.
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        mTvDevice = new TextView(context);
        mTvDevice.setTextColor(Color.WHITE);
        mTvState = new TextView(context);
        mTvState.setTextColor(Color.LTGRAY);
        mBtnExit = new Button(context);
        mBtnExit.setText("退出投屏");
        mBtnExit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onViewClick();
                }
            }
        });
        content.addView(mTvDevice);
        content.addView(mTvState);
        content.addView(mBtnExit);
        // The column wraps its content and sits centred, so the black background fills the rest of
        // the frame.
        addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setSmallScreenLayout();
    }

    public void setOnViewClickListenner(OnViewClickListenner listener) {
        mListener = listener;
    }

    /** Shows the name of the TV chosen in the cast dialog. */
    public void setScreenDeviceText() {
        // The selection is taken as Object and checked by type, so no selection or a different
        // type leaves the name empty after the label.
        Object device = ClingManager.getInstance().getSelectedDevice();
        String name = "";
        // A device wrapper without an underlying device also leaves the name empty.
        if (device instanceof ClingDevice && ((ClingDevice) device).getDevice() != null) {
            name = ((ClingDevice) device).getDevice().getDetails().getFriendlyName();
        }
        mTvDevice.setText("正在投屏: " + name);
    }

    public void setDLNAstate(String state) {
        mTvState.setText(state);
    }

    public void setFullScreenLayout() {
        setTextSizes(18, 15);
    }

    public void setSmallScreenLayout() {
        setTextSizes(14, 12);
    }

    /**
     * Sizes are in sp, so they follow the user's font scale; the first goes to the device name and
     * the second to the state line and button, e.g. 18 and 15 in full screen.
     */
    private void setTextSizes(int titleSp, int textSp) {
        mTvDevice.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSp);
        mTvState.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSp);
        mBtnExit.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSp);
    }

    public interface OnViewClickListenner {
        void onViewClick();
    }
}
